/*
 * Lists the documents kept in the vault directory and lets the user open, import, export and
 * delete them. A FileLoadTask calls loadEncryptedFiles, which decrypts every file in documentsDir
 * into the static decryptedImages list. That list is paired by index with imageFiles, and the task
 * then calls onFilesLoaded to rebuild the adapter over it. Imports come back through
 * onActivityResult, which encrypts each picked file into the vault and then offers to delete the
 * originals. A long press starts selection. The contextual bar copies the selected rows into
 * selectedFiles and selectedBytes, a confirm dialog moves or deletes them, and reloadFiles then
 * runs the loader again.
 */
package com.evvovan.secure.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.vincent.filepicker.filter.entity.NormalFile;
import util.Permissions;
import loader.FileLoadListener;
import loader.FileLoadTask;
import qa.LockStateChecker;
import util.BytesDecryptor;
import app.vault.ui.ImageGridAdapter2;
import cab.ContextualActionBar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class DocumentsShowCase extends LockBaseActivity
        implements FileLoadListener, ImageGridAdapter2.Listener, ContextualActionBar.CabListener
{

    public static boolean       scanPending           = false;

    @BindView (R.id.image_recycler)
    DragSelectRecyclerView      image_recycler;
    @BindView (R.id.convert)
    Button                      convert;
    @BindView (R.id.loading_layout)
    View loadingView;
    @BindView (R.id.noPhotosFound)
    View noPhotosFound;
    Toolbar                     toolbar;

    ImageGridAdapter2           adapter;
    LockStateChecker themeHelper;
    MediaPlayer                 mediaPlayer           = new MediaPlayer();

    /**
     * Parallel queue filled by onCabItemClicked: entry i of selectedFiles is the vault file whose
     * decrypted contents are entry i of selectedBytes, and the move and delete tasks read both by
     * the same index.
     */
    ArrayList<File>             selectedFiles         = new ArrayList<>();
    ArrayList<byte[]>           selectedBytes         = new ArrayList<>();

    /**
     * Set by a long press; while true, a tap toggles selection instead of opening the document. It
     * goes back to false only when onSelectionChanged reports zero selected rows.
     */
    boolean selectionMode = false;
    /**
     * Position i holds the decrypted contents of imageFiles.get(i). Static, so the loader, the
     * import task and the adapter share it. loadEncryptedFiles replaces it with a new list, which
     * is why onFilesLoaded builds a new adapter instead of notifying the old one.
     */
    public static ArrayList<byte[]> decryptedImages = new ArrayList<>();
    public static List<File> imageFiles = new ArrayList<>();
    private ContextualActionBar actionMode;
    /**
     * Read and cleared by onResume, which reloads the list from disk when it was set.
     */
    public static boolean reloadOnResume = false;


    /**
     * Opens the file picker for up to 9 office, PDF or text documents; the picked files come back
     * to onActivityResult.
     */
    @OnClick
    void importPhotos() {
        Intent intent = new Intent(DocumentsShowCase.this, NormalFilePickActivity.class);
        intent.putExtra("MaxNumber", 9);
        intent.putExtra("Suffix", new String[] {"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf", "txt"});
        DocumentsShowCase.this.startActivityForResult(intent, 1024);

    }

    /**
     * Writes decrypted bytes to one plain temp file and hands it to an external viewer. Emptying
     * the temp directory first means only one plain copy exists at a time, always named
     * temp.<extension>. The extension also picks the MIME type, so "pdf" gives application/pdf.
     */
    private void openBytesAsFile(byte[] bytesImage, int index, String extension) {
        FileOutputStream fos;
        try {
            FileUtils.deleteAllInDir(LockBaseActivity.tempDirectory);
            final String fname = LockBaseActivity.tempDirectory + "/" + "temp" + "." + extension;
            FileUtils.createFileByDeleteOldFile(fname);
            File file = FileUtils.getFileByPath(fname);
            // Also removes the copy when the VM exits, in addition to the cleanup in onResume.
            file.deleteOnExit();
            fos = new FileOutputStream(file);
            fos.write(bytesImage);
            fos.close();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The viewer reads the plain copy through this app's file provider; onResume removes it.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            // The viewer is not kept in the back stack, so leaving it returns here and onResume
            // deletes the plain copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Without this grant the viewer could not read the content URI, since the file lives
            // in this app's storage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);
        } catch (IOException e) {
            e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter with the new selection size. The first selection creates the
     * contextual bar, with menu, background and title colour chosen by night mode. Later changes
     * only update its title with the count. When the count falls to zero the bar is finished and
     * dropped, and selectionMode ends so that taps open documents again.
     */
    @Override
    public void onSelectionChanged(int count)    {
        if (count > 0) {

            if (actionMode == null){
                if(themeHelper.isNightMode()) {
                    actionMode = new ContextualActionBar(this, R.id.cab_stub)
                            .setMenu(R.menu.cab_dark)
                            .setBackground(2131230956)
                            .start(this);
                    actionMode.getToolbar().setTitleTextColor(Color.WHITE);
                }
                else    {
                    actionMode = new ContextualActionBar(this, R.id.cab_stub)
                            .setMenu(R.menu.cab)
                            .setBackground(2131230957)
                            .start(this);
                    actionMode.getToolbar().setTitleTextColor(Color.BLACK);
                }
            }
            actionMode.setTitle(R.string.cab_title_x, count);
        }
        else if (actionMode != null && actionMode.isActive()){
            actionMode.reset().finish();
            actionMode = null;
            selectionMode = false;
        }
    }


    @SuppressLint("StaticFieldLeak")
    void deleteSelectedFiles()   {
        if (selectedFiles.size() != 0) {
            final AsyncTask<Void, Void, String> deleteSelectedFilesTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }


                @Override
                protected String    doInBackground(Void... params) {
                    for (int i = 0; i < selectedBytes.size(); i++) {
                        try {
                            Log.e("del", i+"");
                            FileUtils.delete(selectedFiles.get(i));
                        } catch (Exception ioe) {
                            Log.e("del", ioe.toString());
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Rebuilds the list from what is left on disk rather than removing rows from
                    // the adapter.
                    reloadFiles();
                }
            };
            deleteSelectedFilesTask.execute();
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            final ArrayList<NormalFile> picked = data.getParcelableArrayListExtra("ResultPickFILE");
            AsyncTask<Void, Void, String> encryptFiles = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }
                @Override
                protected String doInBackground(Void... params) {
                    // A failed item is removed and i steps back, so the loop still reaches every
                    // item. With three picks where the second fails, i returns to 0 and then 1,
                    // and the former third item is processed next.
                    for (int i = 0; i < picked.size(); i++) {
                        try {
                            File file = FileUtils.getFileByPath(picked.get(i).getPath());
                            byte[] bytesArray = FileIOUtils.readFile2BytesByStream(file);
                            // The adapter reads these lists on the UI thread, so they grow there.
                            runOnUiThread(() -> {
                            decryptedImages.add(bytesArray);
                            imageFiles.add(file);
                            notifyImageLoaded(decryptedImages.size() - 1);
                            });
                            byte[] hdata = BytesDecryptor.encrypt(bytesArray);
                            // The vault file keeps the original name and extension, so
                            // /x/report.pdf becomes documentsDir/report.pdf. A failed write
                            // throws, which sends the item to the catch below.
                            if (!FileIOUtils.writeFileFromBytesByStream(LockBaseActivity.documentsDir + "/" + FileUtils.getFileNameNoExtension(picked.get(i).getPath()) + "." + FileUtils.getFileExtension(picked.get(i).getPath()), hdata)) throw new IOException("not stored");
                        }
                        catch (Exception e) {
                            Log.e("err", "lightAlbum" + e.toString());
                            // Not stored in the vault, so its original is not offered for deletion.
                            picked.remove(i--);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Only the files that reached the vault are offered for deletion.
                    showDeleteAfterMoveDialog(picked);
                }
            };
            encryptFiles.execute();
        }
    }

    /**
     * Asks whether to delete the imported originals from the phone. Confirming deletes each path,
     * logging and skipping any failure, and toasts the count; the other button leaves the
     * originals in place. Both buttons end in reloadFiles, so the list is rebuilt from what was
     * actually stored.
     */
    void showDeleteAfterMoveDialog(final ArrayList<NormalFile> items)    {
        // Taken once, so the title and the toast show the same number.
        final String count = String.valueOf(items.size());
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        for (int i = 0; i < items.size(); i++) {
                            try {
                                File file = FileUtils.getFileByPath(items.get(i).getPath());
                                if (file != null) {
                                    FileUtils.delete(file);
                                }
                            } catch (Exception e) {
                                Log.e("err", "lightAlbum" + e.toString());
                            }
                        }
                        ToastUtils.showShort(count + " " + getString(2131951821));
                        reloadFiles();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        reloadFiles();
                    }
                })
                .title(getString(2131951757) + " " + count + " " + getString(2131951820))
                .content(R.string.you_can_confirm_your_files_are_moved_to_vault_and_then_delete_from_phone_later)
                .positiveText(R.string.delete_permanently)
                .negativeText(R.string.later)
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .titleGravity(GravityEnum.START)
                .contentGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }


    @SuppressLint("StaticFieldLeak")
    void moveSelectedToDocuments()   {

        final String documentsPath = Environment.getExternalStorageDirectory()
                .toString() + "/Documents/" + getString(R.string.app_name) + "/Documents";
        FileUtils.createOrExistsDir(documentsPath);

        if (selectedBytes.size() != 0) {
            final AsyncTask<Void, Void, String> moveFilesTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String    doInBackground(Void... params) {
                    for (int i = 0; i < selectedBytes.size(); i++) {
                        // The exported file takes the vault file's name and extension, which
                        // relies on selectedFiles and selectedBytes sharing indexes.
                        if (!FileIOUtils.writeFileFromBytesByStream(documentsPath + "/" + FileUtils.getFileNameNoExtension(selectedFiles.get(i).getPath()) + "." + FileUtils.getFileExtension(selectedFiles.get(i)), selectedBytes.get(i))) continue;
                        // Scanning lets other apps find the exported file; the callback only logs
                        // the path and URI.
                        MediaScannerConnection.scanFile(
                                DocumentsShowCase.this,
                                new String[] {documentsPath + "/" + FileUtils.getFileNameNoExtension(selectedFiles.get(i).getPath()) + "." + FileUtils.getFileExtension(selectedFiles.get(i))},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void     onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                }
                        );
                        FileUtils.delete(selectedFiles.get(i));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    reloadFiles();
                }
            };
            moveFilesTask.execute();
        }
    }

    /**
     * Confirms the export queued by onCabItemClicked. OK ends the contextual bar and starts the
     * export, which reads the queue lists and not the adapter's selection. Cancel empties the
     * queue and leaves the selection as it is.
     */
    void showMoveConfirmDialog()   {
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        DocumentsShowCase.this.onCabFinished(actionMode);
                        moveSelectedToDocuments();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        selectedFiles.clear();
                        selectedBytes.clear();

                    }
                })
                .title(R.string.confirmmoving)
                .content(R.string.confirmmovingsubtitle, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .titleGravity(GravityEnum.START)
                .contentGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();

    }

    /**
     * Same pattern as the move dialog: OK ends the contextual bar and deletes the queued vault
     * files, and Cancel empties the queue.
     */
    void showDeleteConfirmDialog()   {
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        DocumentsShowCase.this.onCabFinished(actionMode);
                        deleteSelectedFiles();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        selectedFiles.clear();
                        selectedBytes.clear();

                    }
                })
                .title(R.string.confirmdelete)
                .content(R.string.confirmdeletesubtitle, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .theme(Theme.LIGHT)
                .typeface(font, font)
                .titleGravity(GravityEnum.START)
                .contentGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    @Override
    public boolean onCabFinished(ContextualActionBar cab) {
        adapter.clearSelection();
        getSupportActionBar().show();
        return true;
    }

    @Override
    public boolean onCabCreated(ContextualActionBar cab, Menu menu) {
        getSupportActionBar().hide();
        return true;
    }


    @Override
    @SuppressLint("DefaultLocale")
    public boolean onCabItemClicked(MenuItem menuItem) {

        // A dialog closed without a button leaves the last queue behind; start from the selection.
        selectedFiles.clear();
        selectedBytes.clear();

        if(menuItem.getItemId()==R.id.moveToGallery)   {
            for (final Integer selectedIndex : adapter.getSelectedPositions()) {
                selectedFiles.add(adapter.getFile(selectedIndex));
                selectedBytes.add(adapter.getBytes(selectedIndex));
            }
            showMoveConfirmDialog();

        }
        else if(menuItem.getItemId()==R.id.delete) {
            for (final Integer selectedIndex : adapter.getSelectedPositions()) {
                selectedFiles.add(adapter.getFile(selectedIndex));
                selectedBytes.add(adapter.getBytes(selectedIndex));
            }
            showDeleteConfirmDialog();
        }
        return true;
    }

    @Override
    public void createAppDir() {
        FileUtils.createOrExistsDir(LockBaseActivity.documentsDir);
    }

    @Override
    public void loadEncryptedFiles() {
        List<File> files = FileUtils.listFilesInDir(LockBaseActivity.documentsDir);
        imageFiles = files;
        decryptedImages = new ArrayList<>();
        long startTime = System.nanoTime();
        int i = 0;
        try {
            for (; i < files.size(); i++) {
                try {
                    byte[] decryptedBytes = BytesDecryptor.decrypt(FileIOUtils.readFile2BytesByStream(files.get(i)));
                    decryptedImages.add(decryptedBytes);
                    notifyImageLoaded(i);
                } catch (Exception e) {
                    // skip files that cannot be read or decrypted
                    files.remove(i--);
                }
            }
        } catch (Exception e) {
            Log.e("WTF", "" + e);
        }
        Log.e("__", "Elapsed time in milliseconds: " + (System.nanoTime() - startTime) / 1000000L);
    }

    @Override
    public void onFilesLoaded(String folder) {

        if(adapter.getItemCount() != decryptedImages.size() && decryptedImages.size() != 0) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter = new ImageGridAdapter2(DocumentsShowCase.this, decryptedImages, DocumentsShowCase.this);
                    image_recycler.setAdapter(adapter);
                    noPhotosFound.setVisibility(View.GONE);

                }
            });
            loadingView.setVisibility(View.GONE);
        }
        else if(adapter.getItemCount() == decryptedImages.size() && decryptedImages.size() == 0) {
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        }
        else if(adapter.getItemCount() != decryptedImages.size() && decryptedImages.size() == 0) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter = new ImageGridAdapter2(DocumentsShowCase.this, DocumentsShowCase.decryptedImages, DocumentsShowCase.this);
                    image_recycler.setAdapter(adapter);

                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        }
        else    {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter = new ImageGridAdapter2(DocumentsShowCase.this, decryptedImages, DocumentsShowCase.this);
                    image_recycler.setAdapter(adapter);
                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadProgress(int progress) {
        // no-op
    }

    @Override
    public void onItemClick(int index) {
        if(selectionMode == false)  {
            byte[] decryptedBytes = decryptedImages.get(index);
            openBytesAsFile(decryptedBytes, index, FileUtils.getFileExtension(imageFiles.get(index)));
        } else {
            adapter.toggleSelection(index);
        }
    }

    @Override
    public void onItemLongClick(int index) {
        selectionMode = true;
        adapter.toggleSelection(index);
    }

    /**
     * Posts to the UI thread, so the loader and the import task can call it from their own
     * threads. It refreshes the row at index and the rows after it, so the adapter picks up
     * entries added to the shared list.
     */
    public void notifyImageLoaded(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Adapter updates must happen on the UI thread
                adapter.notifyItemRangeChanged(index, decryptedImages.size());
                adapter.notifyItemChanged(index);

            }
        });
    }

    /**
     * Installs the toolbar as the action bar, which onCabCreated and onCabFinished hide and show.
     * It must run after the toolbar view is looked up. The back arrow is white in night mode,
     * black otherwise, and acts like Back.
     */
    void setupToolbar()    {
        setSupportActionBar(toolbar);
        if(themeHelper.isNightMode()) toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        else    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Shows the loading view, drops the file and queue lists, and runs a new FileLoadTask
     * reporting to this activity, so loadEncryptedFiles and onFilesLoaded fill the screen again.
     * The fresh queue lists also discard any pending move or delete.
     */
    void reloadFiles() {
        loadingView.setVisibility(View.VISIBLE);
        imageFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        selectedBytes = new ArrayList<>();
        FileLoadTask loadFiles = new FileLoadTask(DocumentsShowCase.this);
        loadFiles.listener = this;
        loadFiles.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        themeHelper = new LockStateChecker(this);
        if (themeHelper.isNightMode()){
            themeHelper.applyTheme(R.style.AppTheme_Base_Night);
        } else {
            themeHelper.applyTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_document_show_case);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        AndPermission.with(this)
                .permission(Permissions.storagePermissions())
                .start();

        // The toolbar is not among the bound fields, so it is looked up here before setupToolbar
        // uses it.
        toolbar = (Toolbar) findViewById(R.id.showcase_toolbar);
        setupToolbar();
        FileLoadTask loadFiles = new FileLoadTask(this);
        loadFiles.listener = this;
        loadFiles.execute();
        actionMode = ContextualActionBar.restoreState(savedInstanceState, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        image_recycler.setLayoutManager(layoutManager);

        adapter = new ImageGridAdapter2(this, decryptedImages, this);
        image_recycler.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.showcase_menu, menu);
        MenuItem premium = menu.getItem(3);
        premium.setVisible(false);
        if(themeHelper.isNightMode()) {
            for(int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if(drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else  {
            for(int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if(drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if(id == R.id.menu_settings) {
            Intent intent = new Intent(this, Settings.class);
            startActivity(intent);
        } else if(id == R.id.menu_intruder)   {
            Intent intent = new Intent(this, IntruderPhotos.class);
            startActivity(intent);
        } else if(id == R.id.menu_import)   {
            importPhotos();
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onResume()   {
        // Reload when another screen flagged the files as changed
        if(reloadOnResume )   {
            // Cleared before reloading, so one flagged change causes one reload.
            reloadOnResume = false;
            reloadFiles();
        }
        // The plain copy a viewer was given is not kept once this screen is back.
        FileUtils.deleteAllInDir(LockBaseActivity.tempDirectory);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the media player's native resources along with the activity.
        mediaPlayer.release();
        super.onDestroy();
    }


}
