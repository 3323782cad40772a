/*
 * Takes files shared into the app through SEND and SEND_MULTIPLE intents, resolves each shared URI
 * to a file path outside the app's own data directory, and writes an encrypted copy into one of
 * LockBaseActivity's directories chosen by media kind. A single share is handled on the main
 * thread straight from onCreate. A multiple share stores its URI list in a field and runs
 * MediaImportTask, whose worker loop calls the same hide methods and whose onPostExecute shows the
 * dialogs. The hide methods, showErrorDialog and the task share the hasErrors flag. After hiding,
 * that flag decides between the error dialog and a success dialog followed by a dialog that offers
 * to delete the originals.
 */
package com.evvovan.secure.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

import mimera.VideoKeyManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import util.BytesDecryptor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class ShareIntent extends Activity {
    /**
     * Created in onCreate before any handler runs, so hideVideoFile can use it both from the
     * single video path and from MediaImportTask's worker.
     */
    VideoKeyManager videoEncryptor;
    /**
     * Each of these lists is set only by its SEND_MULTIPLE handler from the STREAM extra. onCreate
     * calls at most one handler, so at most one list is non-null in an activity, and
     * MediaImportTask branches on which one that is.
     */
    ArrayList<Uri> videoUris = null;
    ArrayList<Uri> imageUris = null;
    ArrayList<Uri> audioUris = null;
    ArrayList<Uri> pdfUris = null;
    /**
     * Set when a URI fails to resolve to a path or an error dialog is due. One failure turns the
     * whole batch's result into the error dialog, and nothing in this class resets it.
     */
    boolean hasErrors = false;

    // Resolves a shared document, content or file URI to a file system path, or null.
    @SuppressLint({"NewApi", "Recycle"})
    public static String getPathFromUri(Context context, Uri uri) throws URISyntaxException {
        // Every branch below sets contentUri, selection and selectionArgs, which then feed a
        // single _data query. File URIs skip the query, and external storage documents return
        // before it.
        Uri contentUri;
        String selection;
        String[] selectionArgs;
        // Document URIs are split by provider authority. Any other URI goes straight to the scheme
        // checks with no selection.
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                // The text after the first colon of the document id is appended to the external
                // storage root, and the text before it is ignored. An id with no colon makes
                // split[1] throw ArrayIndexOutOfBoundsException, which is not caught here.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Returns without querying, but the result still passes through outsideAppData.
                return outsideAppData(context, Environment.getExternalStorageDirectory() + "/" + split[1]);
            }
            if (isDownloadsDocument(uri)) {
                // Downloads ids are parsed as a numeric row id. A non-numeric id throws
                // NumberFormatException, and such an id is queried as-is, like any other URI.
                try {
                contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)));
                } catch (NumberFormatException e) {
                    contentUri = uri;
                }
                // A downloads row is addressed by the id inside the URI itself, so no selection is
                // needed.
                selection = null;
                selectionArgs = null;
            } else if (isMediaDocument(uri)) {
                // Media document ids are read as type:id. The type picks the MediaStore table, and
                // the id becomes the _id selection argument. An unrecognised type leaves uri as
                // the document URI, but the _id selection is still applied to it.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String mediaType = split[0];
                if ("image".equals(mediaType)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", "" + uri);
                } else if ("video".equals(mediaType)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", "" + uri);
                } else if ("audio".equals(mediaType)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    Log.e("IS_SDK", "" + uri);
                }
                selection = "_id=?";
                // For an id of image:42, the query runs against the external images table with
                // selection _id=? and argument 42.
                selectionArgs = new String[]{split[1]};
                contentUri = uri;
            } else {
                contentUri = uri;
                selection = null;
                selectionArgs = null;
            }
        } else {
            contentUri = uri;
            selection = null;
            selectionArgs = null;
        }
        // Only the content and file schemes resolve. Any other scheme, including a null one
        // (equalsIgnoreCase returns false for null), falls through to return null.
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            // The comparison is by reference, so it holds only when the media branch assigned the
            // video constant. Both branches run the same _data query.
            if (contentUri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                Log.e("IS_CONTENT", "" + contentUri);
                String[] projection = {"_data"};
                // Try-with-resources closes the cursor. A null cursor, a missing _data column or
                // any other exception is swallowed, and an empty cursor skips the return; each of
                // these ends in return null.
                try (Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null)) {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst()) {
                        // The column value is canonicalised and rejected if it points into this
                        // app's data directory.
                        return outsideAppData(context, cursor.getString(columnIndexOrThrow));
                    }
                } catch (Exception e) {
                }
            } else {
                Log.e("IS_CONTENT", "" + contentUri);
                String[] projection = {"_data"};
                try (Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null)) {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst()) {
                        return outsideAppData(context, cursor.getString(columnIndexOrThrow));
                    }
                } catch (Exception e) {
                }
            }
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            Log.e("IS_FILE", "" + contentUri);
            // A file URI's path component is used as-is, with no query.
            return outsideAppData(context, contentUri.getPath());
        }
        return null;
    }

    // Returns the path unless it is missing or resolves into this app's own data directory.
    private static String outsideAppData(Context context, String path) {
        // A null column value or null URI path reaches here; returning null makes callers treat
        // the URI as unresolved.
        if (path == null) {
            return null;
        }
        try {
            // Both paths are canonicalised before the prefix test, which resolves . and ..
            // segments and symbolic links. A raw path that reaches the data directory through ..
            // or a link is therefore compared in its resolved form.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator keeps a sibling from matching. With dataDir
            // /data/user/0/com.a, the target /data/user/0/com.ab/f does not start with
            // /data/user/0/com.a/ and is returned. The directory itself is rejected by the
            // equality test.
            if (target.equals(dataDir) || target.startsWith(dataDir + File.separator)) {
                return null;
            }
            // The canonical form is returned rather than the input, so callers read and later
            // delete the resolved file.
            return target;
        } catch (IOException e) {
            // getCanonicalPath can throw IOException, and that case is treated as unresolved.
            return null;
        }
    }

    /**
     * These authority tests decide which document-id format getPathFromUri parses.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Reads the whole file into memory, encrypts it with BytesDecryptor.encrypt, and writes it to
     * audiosDir under the current time in milliseconds plus .bin. The source file is left where it
     * is; the moved dialog offers to delete it.
     */
    void hideAudioFile(String path) {
        byte[] bytes = FileIOUtils.readFile2BytesByStream(FileUtils.getFileByPath(path));
        try {
            // A false return from the write becomes an IOException, so it takes the same catch
            // path as an exception from encrypt.
            if (!FileIOUtils.writeFileFromBytesByStream(LockBaseActivity.audiosDir + "/" + System.currentTimeMillis() + ".bin", BytesDecryptor.encrypt(bytes))) {
                throw new IOException(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On MediaImportTask's worker this only sets hasErrors. On the main thread it also
            // shows the dialog.
            showErrorDialog();
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is going
     * away. The positive button, labelled delete_permanently, runs FileUtils.delete on every path that still
     * resolves, then shows the count in a toast. The negative button does nothing.
     */
    void showMovedDialog(final ArrayList<Uri> uris) {
        if (isFinishing()) {
            return;
        }
        // The count is fixed at the list size when the dialog opens and is reused in the title and
        // in the final toast.
        final String count = String.valueOf(uris.size());
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // Each URI is resolved again at click time instead of reusing the import path. A
                // URI that no longer resolves, or whose delete throws, is skipped and the loop
                // goes on.
                for (int i = 0; i < uris.size(); i++) {
                    try {
                        String path = null;
                        try {
                            path = ShareIntent.getPathFromUri(ShareIntent.this, (Uri) uris.get(i));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        if (path != null) {
                            FileUtils.delete(path);
                        }
                    } catch (Exception e) {
                        Log.e("err", "lightAlbum" + e.toString());
                    }
                }
                ToastUtils.showShort(count + " 2131951821");
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
            }
        }).title("2131951757 " + count + " 2131951820").content(R.string.you_can_confirm_your_files_are_moved_to_vault_and_then_delete_from_phone_later).positiveText(R.string.delete_permanently).negativeText(R.string.later).theme(Theme.LIGHT).typeface(typeface, typeface).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    /**
     * Works like showMovedDialog and differs only in its content text. The single and multiple
     * image and video paths use this dialog, while audio and PDF use showMovedDialog.
     */
    void showImportedDialog(final ArrayList<Uri> uris) {
        if (isFinishing()) {
            return;
        }
        final String count = String.valueOf(uris.size());
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                for (int i = 0; i < uris.size(); i++) {
                    try {
                        String path = null;
                        try {
                            path = ShareIntent.getPathFromUri(ShareIntent.this, (Uri) uris.get(i));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        if (path != null) {
                            FileUtils.delete(path);
                        }
                    } catch (Exception e) {
                        Log.e("err", "lightAlbum" + e.toString());
                    }
                }
                ToastUtils.showShort(count + " 2131951821");
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
            }
        }).title("2131951757 " + count + " 2131951820").content(R.string.you_can_confirm_your_files_were_imported_to_applock_and_delete_the_files_later).positiveText(R.string.delete_permanently).negativeText(R.string.later).theme(Theme.LIGHT).typeface(typeface, typeface).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    /**
     * Unlike the .bin names used for the other kinds, this output name ends in FileUtils.getFileExtension(path). Here
     * the read is also inside the try.
     */
    void hidePdfFile(String path) {
        File file = FileUtils.getFileByPath(path);
        try {
            // The output name is the current milliseconds, a dot and the source file's extension,
            // and the file goes to documentsDir.
            if (!FileIOUtils.writeFileFromBytesByStream(LockBaseActivity.documentsDir + "/" + System.currentTimeMillis() + "." + FileUtils.getFileExtension(path), BytesDecryptor.encrypt(FileIOUtils.readFile2BytesByStream(file)))) {
                throw new IOException(path);
            }
        } catch (Exception e) {
            showErrorDialog();
        }
    }

    /**
     * The single audio share runs on the main thread: resolve, hide, then stop on failure or show
     * a success dialog with a count of 1 and the moved dialog for this one URI. A missing STREAM
     * extra does nothing and leaves the activity open.
     */
    void handleAudioIntent(Intent intent) {
        Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        if (uri != null) {
            String path = null;
            try {
                path = getPathFromUri(this, uri);
                Log.e("PATH__", "" + path);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (path != null) {
                hideAudioFile(path);
                // hideAudioFile ran on the main thread, so any failure has already shown the error
                // dialog. Returning here keeps the success dialogs from being shown as well.
                if (hasErrors) {
                    return;
                }
                showSuccessDialog(1);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                showMovedDialog(uris);
                return;
            }
            // Reached when resolution returned null or threw URISyntaxException.
            showErrorDialog();
        }
    }

    /**
     * Same flow as handleAudioIntent, but it hides through hidePdfFile.
     */
    void handlePdfIntent(Intent intent) {
        Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        if (uri != null) {
            String path = null;
            try {
                path = getPathFromUri(this, uri);
                Log.e("PATH__", "" + path);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (path != null) {
                hidePdfFile(path);
                if (hasErrors) {
                    return;
                }
                showSuccessDialog(1);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                showMovedDialog(uris);
                return;
            }
            showErrorDialog();
        }
    }

    /**
     * Unlike the other single handlers, a URISyntaxException returns without any dialog. The write
     * goes through hideImageFile.
     */
    void handleImageIntent(Intent intent) {
        Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        if (uri != null) {
            String path = null;
            try {
                path = getPathFromUri(this, uri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return;
            }
            if (path == null) {
                showErrorDialog();
                return;
            }
            hideImageFile(path);
            if (hasErrors) {
                return;
            }
            showSuccessDialog(1);
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(uri);
            showImportedDialog(uris);
        }
    }

    /**
     * Only the matching list field is set before the task starts. When the extra is absent,
     * getParcelableArrayListExtra returns null, so the task imports nothing and onPostExecute
     * shows no dialog.
     */
    void handleAudioMultiple(Intent intent) {
        this.audioUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        // The empty String array fills doInBackground's unused parameters.
        new MediaImportTask().execute(new String[0]);
    }

    void handlePdfMultiple(Intent intent) {
        this.pdfUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        new MediaImportTask().execute(new String[0]);
    }

    void handleImageMultiple(Intent intent) {
        this.imageUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        new MediaImportTask().execute(new String[0]);
    }

    void handleVideoMultiple(Intent intent) {
        this.videoUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        new MediaImportTask().execute(new String[0]);
    }

    /**
     * hasErrors reflects only exceptions raised while hideVideoFile runs. Whatever
     * encryptFileAsync does after it returns is not observed here.
     */
    void handleVideoIntent(Intent intent) {
        Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
        if (uri != null) {
            String path = null;
            try {
                path = getPathFromUri(this, uri);
                Log.e("PATH__", "" + path);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (path != null) {
                hideVideoFile(path);
                if (hasErrors) {
                    return;
                }
                showSuccessDialog(1);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                showImportedDialog(uris);
                return;
            }
            showErrorDialog();
        }
    }

    /**
     * Same as hideAudioFile, except the output goes to imagesDir and no stack trace is printed.
     */
    void hideImageFile(String path) {
        byte[] bytes = FileIOUtils.readFile2BytesByStream(FileUtils.getFileByPath(path));
        try {
            if (!FileIOUtils.writeFileFromBytesByStream(LockBaseActivity.imagesDir + "/" + System.currentTimeMillis() + ".bin", BytesDecryptor.encrypt(bytes))) {
                throw new IOException(path);
            }
        } catch (Exception e) {
            showErrorDialog();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(1);
        setContentView(R.layout.activity_share_intent);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        this.videoEncryptor = new VideoKeyManager(this);
        if ("android.intent.action.SEND".equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleImageIntent(intent);
            } else if (type.startsWith("video/")) {
                handleVideoIntent(intent);
            } else if (type.startsWith("audio/")) {
                handleAudioIntent(intent);
            } else if (type.startsWith("application/pdf")) {
                handlePdfIntent(intent);
            }
        } else if ("android.intent.action.SEND_MULTIPLE".equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleImageMultiple(intent);
            } else if (type.startsWith("video/")) {
                handleVideoMultiple(intent);
            } else if (type.startsWith("audio/")) {
                handleAudioMultiple(intent);
            } else if (type.startsWith("application/pdf")) {
                handlePdfMultiple(intent);
            }
        }
    }

    void showErrorDialog() {
        // The flag is set before either early return, so callers and onPostExecute can test it
        // even when no dialog appears.
        hasErrors = true;
        // A hide method failing on MediaImportTask's worker leaves the dialog to onPostExecute.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        // The dialog cannot be cancelled, and its only button finishes the activity.
        new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                ShareIntent.this.finish();
            }
        }).title(R.string.oops_some_error_occurred).content(R.string.it_seems_like_selected_files_have_corrupt_path_please_move_files_to_other_directory_and_try_again).positiveText(R.string.ok).theme(Theme.LIGHT).cancelable(false).typeface(typeface, typeface).contentGravity(GravityEnum.START).titleGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    /**
     * The title is the count followed by localized text, so a batch of 3 shows 3 before the
     * message. Any exception while building or showing is swallowed, and callers go on to the
     * imported or moved dialog. OK dismisses and finishes the activity.
     */
    void showSuccessDialog(int count) {
        try {
            Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
            new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    materialDialog.dismiss();
                    ShareIntent.this.finish();
                }
            }).title(count + getString(R.string.media_files_were_imported_to_the_private_vault)).positiveText(R.string.ok).theme(Theme.LIGHT).cancelable(false).typeface(typeface, typeface).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
        } catch (Exception e) {
        }
    }

    void hideVideoFile(String path) {
        File file = FileUtils.getFileByPath(path);
        // One timestamp names both outputs, <millis>.bin in thumbnailsDir and <millis>.mp4 in
        // videosDir, so the thumbnail and the video share a base name.
        String timestamp = "" + System.currentTimeMillis();
        // The MINI_KIND thumbnail is taken from the unencrypted source and encoded as PNG at
        // quality 100. This runs before the try, so an exception here propagates to the caller
        // instead of reaching showErrorDialog.
        byte[] thumbnailBytes = ImageUtils.bitmap2Bytes(ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND), Bitmap.CompressFormat.PNG, 100);
        try {
            // The thumbnail is written before the video encryption is started.
            FileIOUtils.writeFileFromBytesByStream(LockBaseActivity.thumbnailsDir + "/" + timestamp + ".bin", BytesDecryptor.encrypt(thumbnailBytes));
            this.videoEncryptor.encryptFileAsync(path, LockBaseActivity.videosDir + "/" + timestamp + ".mp4");
        } catch (Exception e) {
            showErrorDialog();
        }
    }

    /**
     * Runs a multiple share off the main thread. onPreExecute shows the progress view,
     * doInBackground resolves and hides every URI in the set list, and onPostExecute hides the
     * progress view and picks the dialogs.
     */
    @SuppressLint({"StaticFieldLeak"})
    private class MediaImportTask extends AsyncTask<String, Void, String> {
        private MediaImportTask() {
        }

        @Override
        protected void onPreExecute() {
            // The progress view stays visible until onPostExecute.
            ShareIntent.this.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The video list is checked on its own, while audio, image and PDF form an else-if
            // chain. Since onCreate sets at most one list, at most one loop runs per task.
            if (ShareIntent.this.videoUris != null) {
                for (int i = 0; i < ShareIntent.this.videoUris.size(); i++) {
                    String path = null;
                    try {
                        path = ShareIntent.getPathFromUri(ShareIntent.this, ShareIntent.this.videoUris.get(i));
                        Log.e("PATH__", "" + path);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // A null path marks the batch as failed, but the loop continues, so later
                    // files are still hidden even after an early failure.
                    if (path != null) {
                        ShareIntent.this.hideVideoFile(path);
                    } else {
                        ShareIntent.this.hasErrors = true;
                    }
                }
            }
            if (ShareIntent.this.audioUris != null) {
                for (int i = 0; i < ShareIntent.this.audioUris.size(); i++) {
                    String path = null;
                    try {
                        path = ShareIntent.getPathFromUri(ShareIntent.this, ShareIntent.this.audioUris.get(i));
                        Log.e("PATH__", "" + path);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (path != null) {
                        ShareIntent.this.hideAudioFile(path);
                    } else {
                        ShareIntent.this.hasErrors = true;
                    }
                }
            } else if (ShareIntent.this.imageUris != null) {
                for (int i = 0; i < ShareIntent.this.imageUris.size(); i++) {
                    String path = null;
                    try {
                        path = ShareIntent.getPathFromUri(ShareIntent.this, ShareIntent.this.imageUris.get(i));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (path != null) {
                        ShareIntent.this.hideImageFile(path);
                    } else {
                        ShareIntent.this.hasErrors = true;
                    }
                }
            } else if (ShareIntent.this.pdfUris != null) {
                for (int i = 0; i < ShareIntent.this.pdfUris.size(); i++) {
                    String path = null;
                    try {
                        path = ShareIntent.getPathFromUri(ShareIntent.this, ShareIntent.this.pdfUris.get(i));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if (path != null) {
                        ShareIntent.this.hidePdfFile(path);
                    } else {
                        ShareIntent.this.hasErrors = true;
                    }
                }
            }
            // onPostExecute does not read this result.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the main thread, so showErrorDialog here does show its dialog.
            ShareIntent.this.findViewById(R.id.progress).setVisibility(View.GONE);
            if (ShareIntent.this.videoUris != null) {
                // Unresolved URIs and failures inside the hide methods set hasErrors, and either
                // shows the error dialog here instead of the success dialogs.
                if (ShareIntent.this.hasErrors) {
                    ShareIntent.this.showErrorDialog();
                } else {
                    // The count is the full list size. With 3 shared videos, the title starts with
                    // 3.
                    ShareIntent.this.showSuccessDialog(ShareIntent.this.videoUris.size());
                    ShareIntent.this.showImportedDialog(ShareIntent.this.videoUris);
                }
            }
            if (ShareIntent.this.audioUris != null) {
                if (ShareIntent.this.hasErrors) {
                    ShareIntent.this.showErrorDialog();
                } else {
                    ShareIntent.this.showSuccessDialog(ShareIntent.this.audioUris.size());
                    ShareIntent.this.showMovedDialog(ShareIntent.this.audioUris);
                }
            } else if (ShareIntent.this.imageUris != null) {
                if (ShareIntent.this.hasErrors) {
                    ShareIntent.this.showErrorDialog();
                } else {
                    ShareIntent.this.showSuccessDialog(ShareIntent.this.imageUris.size());
                    ShareIntent.this.showImportedDialog(ShareIntent.this.imageUris);
                }
            } else if (ShareIntent.this.pdfUris != null) {
                if (ShareIntent.this.hasErrors) {
                    ShareIntent.this.showErrorDialog();
                } else {
                    ShareIntent.this.showSuccessDialog(ShareIntent.this.pdfUris.size());
                    ShareIntent.this.showMovedDialog(ShareIntent.this.pdfUris);
                }
            }
        }

        // doInBackground never publishes progress, so this is never given work.
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
