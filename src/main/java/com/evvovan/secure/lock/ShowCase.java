/*
 * Runs the vault gallery screen: it lists the encrypted .bin files in imagesDir in a grid and lets
 * the user import photos, restore selected files to the gallery or delete them. onCreate and
 * reloadFiles start a FileLoadTask with this activity as listener, and onFilesLoaded then rebuilds
 * the grid adapter from the static imageFiles list. A long press starts selection, and
 * onSelectionChanged opens or closes the contextual bar. Bar items fill pendingFiles, and the
 * confirm dialogs run exportToGallery or deletePendingFiles on an AsyncTask that ends in
 * reloadFiles. Imports go through Picker, encrypt each picked image into imagesDir and then offer
 * to remove the originals.
 */
package com.evvovan.secure.lock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cab.ContextualActionBar;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evvovan.secure.lock.adapter.AutoFitGridLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.GravityEnum;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import loader.FileLoadListener;
import loader.FileLoadTask;

import media.PickerFilter;

import util.Permissions;

import picker.PickCallback;
import picker.PickedItem;
import picker.Picker;
import picker.PickerConfigBuilder;

import viewer.ColorScheme;
import viewer.ImagePreviewBuilder;

import media.MediaStoreHelper;

import app.style.ToolbarStyle;

import qa.LockStateChecker;

import util.BytesDecryptor;
import com.blankj.utilcode.util.ScreenUtils;

import app.vault.ui.ImageGridAdapter;

public class ShowCase extends LockBaseActivity implements FileLoadListener, ImageGridAdapter.SelectionListener, ContextualActionBar.CabListener {
    /**
     * Checked and cleared in onResume, which then calls reloadFiles; being public and static, it
     * can be set from outside so this screen reloads the next time it resumes.
     */
    public static boolean pendingReload = false;
    /**
     * The grid's backing list. loadEncryptedFiles and reloadFiles assign a new list instead of
     * emptying this one, and the import tasks append to it on the UI thread.
     */
    public static ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * Files collected for the next move or delete. Entries stay until reloadFiles replaces the
     * list, a cancelled dialog or the next move or delete from the bar clears them.
     */
    ArrayList<File> pendingFiles = new ArrayList<>();
    /**
     * Path bytes of the files queued for a move; only the move branch of onCabItemClicked fills
     * it, and it is cleared or replaced together with pendingFiles.
     */
    ArrayList<byte[]> pendingFileBytes = new ArrayList<>();
    /**
     * Set by a long press; while it is true, a tap toggles the item instead of opening the
     * preview. onSelectionChanged clears it only when the count reaches zero and a bar was active.
     */
    boolean selectionMode = false;
    Toolbar toolbar;
    /**
     * Created first thing in onCreate; the theme checks in later methods read it, so none of them
     * may run before onCreate.
     */
    LockStateChecker themeHelper;
    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;
    @BindView(R.id.convert)
    Button convert;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;

    /**
     * Null while no contextual bar is shown; onSelectionChanged creates it on the first selection
     * and sets it back to null at zero, and onCreate may restore it from the saved Bundle.
     */
    private ContextualActionBar actionMode;

    ImageGridAdapter photoAdapter;
    PickerConfigBuilder pickerManager;
    /**
     * Handed to both pickers; onCreate sets it true only for SDK levels above 29.
     */
    private Boolean isAndroidQ = Boolean.valueOf(false);

    /**
     * Has an empty body and serves as the cancel callback of the light-theme picker, so cancelling
     * there does nothing.
     */
    private static void ignoreString(String str) {
    }

    /**
     * Runs when the bar closes and is also called directly by both confirm dialogs. It clears the
     * adapter selection and shows the action bar that onCabCreated hid, but does not itself reset
     * actionMode or selectionMode.
     */
    @Override
    public boolean onCabFinished(ContextualActionBar contextualActionBar) {
        this.photoAdapter.clearSelection();
        getSupportActionBar().show();
        return true;
    }

    /**
     * Makes sure the vault folder exists; createOrExistsDir treats a folder that is already there
     * as success.
     */
    @Override
    public void createAppDir() {
        FileUtils.createOrExistsDir(LockBaseActivity.imagesDir);
    }

    @Override
    public boolean onCabCreated(ContextualActionBar contextualActionBar, Menu menu) {
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public void loadEncryptedFiles() {
        // Timing start for the log below; the elapsed nanoseconds are divided by 1,000,000, so
        // 4,500,000 ns logs as 4 ms.
        long nanoTime = System.nanoTime();
        // Vault files are stored with a .bin extension
        List files = FileUtils.listFilesInDirWithFilter(LockBaseActivity.imagesDir, new FileFilter() {
            public boolean accept(File file) {
                return file.getName().endsWith(".bin");
            }
        });
        // A fresh ArrayList, so the static field never shares the list object returned by
        // FileUtils.
        imageFiles = new ArrayList<>(files);
        long nanoTime2 = System.nanoTime() - nanoTime;
        Log.e("__", "Elapsed time in milliseconds: " + (nanoTime2 / 1000000));
    }

    @Override
    public void onFilesLoaded(String str) {
        // Chooses among four cases by comparing the adapter count with the reloaded list size. Old
        // count 3 and new size 5 falls into this first branch, which swaps in a new adapter and
        // hides the empty view.
        if (this.photoAdapter.getItemCount() != imageFiles.size() && imageFiles.size() != 0) {
            // The adapter swap is posted to the main looper, so it runs after the loadingView
            // change below. The new adapter wraps whatever imageFiles holds when the task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ShowCase showCase = ShowCase.this;
                    showCase.photoAdapter = new ImageGridAdapter(showCase, imageFiles, showCase);
                    ShowCase showCase2 = ShowCase.this;
                    showCase2.image_recycler.setAdapter(showCase2.photoAdapter);
                    // The empty-state view is hidden only in this branch, where files exist and
                    // the count changed.
                    ShowCase.this.noPhotosFound.setVisibility(View.GONE);
                }
            });
            this.loadingView.setVisibility(View.GONE);
        } else if (this.photoAdapter.getItemCount() == imageFiles.size() && imageFiles.size() == 0) {
            this.loadingView.setVisibility(View.GONE);
            this.noPhotosFound.setVisibility(View.VISIBLE);
        } else if (this.photoAdapter.getItemCount() != imageFiles.size() && imageFiles.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ShowCase showCase = ShowCase.this;
                    showCase.photoAdapter = new ImageGridAdapter(showCase, imageFiles, showCase);
                    ShowCase showCase2 = ShowCase.this;
                    showCase2.image_recycler.setAdapter(showCase2.photoAdapter);
                }
            });
            this.loadingView.setVisibility(View.GONE);
            this.noPhotosFound.setVisibility(View.VISIBLE);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ShowCase showCase = ShowCase.this;
                    showCase.photoAdapter = new ImageGridAdapter(showCase, imageFiles, showCase);
                    ShowCase showCase2 = ShowCase.this;
                    showCase2.image_recycler.setAdapter(showCase2.photoAdapter);
                }
            });
            this.loadingView.setVisibility(View.GONE);
            this.noPhotosFound.setVisibility(View.GONE);
        }
    }

    /**
     * Load progress is ignored; the loading view stays visible until onFilesLoaded hides it.
     */
    @Override
    public void onLoadProgress(int i) {
    }

    @Override
    @SuppressLint("DefaultLocale")
    public boolean onCabItemClicked(MenuItem menuItem) {
        // Move: for each selected position, queue the file and its path bytes. Positions with no
        // file are skipped. Confirming the dialog runs exportToGallery.
        // The queue starts empty, so files of a dialog closed without an answer are not taken along.
        this.pendingFiles.clear();
        this.pendingFileBytes.clear();
        if (menuItem.getItemId() == R.id.moveToGallery) {
            // Selected positions come from the adapter, so they index the adapter's list, which
            // must match imageFiles.
            for (Integer intValue : this.photoAdapter.getSelectedPositions()) {
                File showCaseFile = this.photoAdapter.getShowCaseFile(intValue.intValue());
                if (showCaseFile != null) {
                    Objects.toString(showCaseFile.getAbsoluteFile());
                    this.pendingFiles.add(showCaseFile);
                    // getBytes is called without a charset, so the platform default encoding is
                    // used.
                    this.pendingFileBytes.add(showCaseFile.getPath().getBytes());
                }
            }
            showMoveConfirm();
        } else if (menuItem.getItemId() == R.id.delete) {
            // Delete queues only the File objects, and pendingFileBytes stays empty for it.
            for (Integer intValue2 : this.photoAdapter.getSelectedPositions()) {
                File showCaseFile2 = this.photoAdapter.getShowCaseFile(intValue2.intValue());
                if (showCaseFile2 != null) {
                    Objects.toString(showCaseFile2.getAbsoluteFile());
                    this.pendingFiles.add(showCaseFile2);
                }
            }
            showDeleteConfirm();
        }
        // Returns true for any item. An id matching neither branch only leaves both queues empty.
        return true;
    }

    @Override
    public void onItemClick(int i) {
        // Position i is used as the start index into imageFiles, so the grid order has to match
        // imageFiles.
        if (!this.selectionMode) {
            if (new LockStateChecker(this).isDarkTheme()) {
                ImagePreviewBuilder.from(this, imageFiles).backgroundColor(ColorScheme.BLACK).startPosition(i).title(getString(R.string.gallery)).mode(1).textColor(ColorScheme.WHITE).show();
            } else {
                ImagePreviewBuilder.from(this, imageFiles).backgroundColor(ColorScheme.BLACK).startPosition(i).title(getString(R.string.gallery)).mode(1).textColor(ColorScheme.WHITE).show();
            }
        } else {
            // In selection mode a tap changes only this item's selection and never opens the
            // preview.
            this.photoAdapter.toggleSelection(i);
        }
    }

    @Override
    public void onItemLongClick(int i) {
        // Select All in onOptionsItemSelected calls this for each index, which also switches on
        // selection mode.
        this.selectionMode = true;
        this.photoAdapter.toggleSelection(i);
    }

    @Override
    public void onSelectionChanged(int i) {
        // i is the selected count. The first positive count builds the bar with the menu and title
        // colour that match the theme; later counts only update the title, so a third selection
        // sets it with 3.
        if (i > 0) {
            if (this.actionMode == null) {
                if (this.themeHelper.isDarkTheme()) {
                    this.actionMode = new ContextualActionBar(this, R.id.cab_stub).setMenu(R.menu.cab_dark).setBackground(2131230956).start(this);
                    this.actionMode.getToolbar().setTitleTextColor(-1);
                } else {
                    this.actionMode = new ContextualActionBar(this, R.id.cab_stub).setMenu(R.menu.cab).setBackground(2131230957).start(this);
                    this.actionMode.getToolbar().setTitleTextColor(-16777216);
                }
            }
            this.actionMode.setTitle(R.string.cab_title_x, i);
        } else {
            // At zero, the bar is finished and reset only if it exists and is active;
            // selectionMode is cleared only in that case, so with no active bar it keeps its
            // value.
            ContextualActionBar contextualActionBar = this.actionMode;
            if (contextualActionBar != null && contextualActionBar.isActive()) {
                this.actionMode.finish().reset();
                this.actionMode = null;
                this.selectionMode = false;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    void deletePendingFiles() {
        // An empty queue starts no task, so no reload happens either.
        if (this.pendingFiles.size() != 0) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voidArr) {
                    // Each file's deletion is tried on the background thread. An exception is
                    // logged and the loop moves on, and the boolean from delete is not checked, so
                    // a file that remains shows up again after the reload.
                    for (int i = 0; i < ShowCase.this.pendingFiles.size(); i++) {
                        try {
                            Log.e("del", i + "");
                            ShowCase.this.pendingFiles.get(i).delete();
                        } catch (Exception e) {
                            Log.e("result dekh", e.toString());
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String str) {
                    // Runs on the main thread after every deletion has been tried; reloadFiles
                    // also replaces the queue.
                    ShowCase.this.reloadFiles();
                }

                @Override
                protected void onPreExecute() {
                    // Shown before the background work starts; it stays until onFilesLoaded hides
                    // it after the reload.
                    ShowCase.this.loadingView.setVisibility(View.VISIBLE);
                }
            }.execute(new Void[0]);
        }
    }

    void showMoveResultDialog(final ArrayList<PickedItem> arrayList) {
        // Nothing is shown while the activity is finishing, and then no reload is started from
        // here either.
        if (!isFinishing()) {
            // The count is fixed when the dialog is built, from the list the import already
            // trimmed of failures: 5 picked with 1 failure shows 4.
            final String valueOf = String.valueOf(arrayList.size());
            Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/AppFont.ttf");
            new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog messageDialog, DialogAction dialogAction) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        try {
                            // A null File is skipped, and an error on one item is logged before
                            // the loop continues with the next, so one bad original does not stop
                            // the others.
                            File originalFile = FileUtils.getFileByPath(arrayList.get(i).getPath());
                            if (originalFile != null) {
                                MediaStoreHelper.delete(ShowCase.this.getContentResolver(), originalFile);
                            }
                        } catch (Exception e) {
                            Log.e("err", "lightAlbum" + e.toString());
                        }
                    }
                    ToastUtils.showShort(valueOf + " 2131951821");
                    // Both buttons reload, so the grid refreshes whether or not the originals are
                    // removed.
                    ShowCase.this.reloadFiles();
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog messageDialog, DialogAction dialogAction) {
                    ShowCase.this.reloadFiles();
                }
            }).title("2131951757 " + valueOf + " 2131951820").content(R.string.you_can_confirm_your_files_are_moved_to_vault_and_then_delete_from_phone_later).positiveText(R.string.delete_permanently).negativeText(R.string.later).theme(Theme.LIGHT).typeface(createFromAsset, createFromAsset).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
        }
    }

    /**
     * Dark-theme import: up to 30 images in 3 columns. Each picked file is read, encrypted and
     * written as imagesDir + "/" + FileUtils.getFileNameNoExtension(path) + ".bin", with "_<time>_<index>" added to a name already in the vault. For example, picking 2 photos produces 2
     * .bin files.
     */
    public void launchPhotoPicker() {
        ToolbarStyle.StyleBuilder builder = ToolbarStyle.builder(this);
        Picker.with(this).image().columnCount(3).selectCount(30).widget(
                builder.setTextRes(R.string.select_photos)
                        .setTextColor(getResources().getColor(R.color.colorPrimaryDarkNight))
                        .setIconSize(getResources().getColor(R.color.colorPrimaryNight))
                        .setBackgroundColors(getResources().getColor(R.color.colorPrimaryDarkNight), Color.WHITE)
                        .setIndicator(ToolbarStyle.Indicator.newCompactBuilder(this)
                                .setColor(Color.WHITE, Color.WHITE)
                                .build())
                        .build()).setAndroidQ(this.isAndroidQ).onCancel(new PickCallback<String>() {
            @Override
            public void onAction(String str) {
            }
        }).onResult(new PickCallback<ArrayList<PickedItem>>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onAction(final ArrayList<PickedItem> arrayList) {
                // The loading view shown in onPreExecute stays until the reload triggered by a
                // button in the result dialog completes.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voidArr) {
                        // After a failure, i is stepped back so the next item, which moves into
                        // the freed slot, is not skipped. With 3 items and a failure at index 1,
                        // that item is removed and index 1 is visited again for the former item 2.
                        for (int i = 0; i < arrayList.size(); i++) {
                            try {
                                File file = FileUtils.getFileByPath(arrayList.get(i).getPath());
                                byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
                                // The plain original is added to imageFiles before encryption, so
                                // it shows in the grid while the import runs; the reload after the
                                // dialog replaces the list.
                                runOnUiThread(() -> ShowCase.imageFiles.add(file));
                                // Asks the adapter to redraw from position i onward on the UI
                                // thread.
                                ShowCase.this.updateProgress(i);
                                byte[] encrypted = BytesDecryptor.encrypt(bytes);
                                StringBuilder sb = new StringBuilder();
                                sb.append(LockBaseActivity.imagesDir);
                                sb.append("/");
                                sb.append(FileUtils.getFileNameNoExtension(arrayList.get(i).getPath()));
                                // sb + ".bin" builds the candidate name without changing sb, so
                                // the suffix and the final .bin are appended to the bare name.
                                if (new File(sb + ".bin").exists()) {
                                    sb.append("_").append(System.currentTimeMillis()).append("_").append(i);
                                }
                                sb.append(".bin");
                                // A false return from the write becomes an exception, so the catch
                                // drops the item just like a read or encryption error.
                                if (!FileIOUtils.writeFileFromBytesByStream(sb.toString(), encrypted)) {
                                    throw new IOException(sb.toString());
                                }
                            } catch (Exception unused) {
                                // Without a vault copy the original must not be offered for deletion.
                                arrayList.remove(i--);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String str) {
                        // The interstitial is shown only when one is loaded. The result dialog
                        // then receives the picked list without the items that failed.
                        InterstitialAd activityHook = ShowCase.this.interstitialAd;
                        if (activityHook != null) {
                            activityHook.show(ShowCase.this);
                        }
                        ShowCase.this.showMoveResultDialog(arrayList);
                    }

                    @Override
                    protected void onPreExecute() {
                        ShowCase.this.loadingView.setVisibility(View.VISIBLE);
                    }
                }.execute(new Void[0]);
            }
        }).start();
    }

    /**
     * Follows the same import flow as launchPhotoPicker, with the light colours and compact
     * toolbar style. Cancel goes to ignoreString, and each failure is logged before its item is
     * dropped.
     */
    public void launchPhotoPickerFallback() {
        ToolbarStyle.StyleBuilder compactBuilder = ToolbarStyle.compactBuilder(this);
        Picker.with(this).image().columnCount(3).selectCount(30).widget(
                compactBuilder.setTextRes(R.string.select_photos)
                        .setTextColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setIconSize(getResources().getColor(R.color.colorPrimary))
                        .setBackgroundColors(getResources().getColor(R.color.colorPrimaryDark), Color.GREEN)
                        .setIndicator(ToolbarStyle.Indicator.newCompactBuilder(this)
                                .setColor(Color.WHITE, Color.WHITE)
                                .build())
                        .build()).setAndroidQ(this.isAndroidQ).onCancel(str -> ignoreString(str)).onResult(new PickCallback<ArrayList<PickedItem>>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onAction(final ArrayList<PickedItem> arrayList) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voidArr) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            try {
                                File file = FileUtils.getFileByPath(arrayList.get(i).getPath());
                                byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
                                // The same early add to imageFiles as in launchPhotoPicker; the
                                // reload after the result dialog replaces it.
                                runOnUiThread(() -> ShowCase.imageFiles.add(file));
                                ShowCase.this.updateProgress(i);
                                byte[] encrypted = BytesDecryptor.encrypt(bytes);
                                StringBuilder sb = new StringBuilder();
                                sb.append(LockBaseActivity.imagesDir);
                                sb.append("/");
                                sb.append(FileUtils.getFileNameNoExtension(arrayList.get(i).getPath()));
                                // The candidate is tested without changing sb, so only the bare
                                // name receives the suffix and .bin.
                                if (new File(sb + ".bin").exists()) {
                                    sb.append("_").append(System.currentTimeMillis()).append("_").append(i);
                                }
                                sb.append(".bin");
                                if (!FileIOUtils.writeFileFromBytesByStream(sb.toString(), encrypted)) {
                                    throw new IOException(sb.toString());
                                }
                            } catch (Exception e) {
                                Log.e("err", "lightAlbum" + e.toString());
                                // Stepping i back keeps the loop from skipping the item that moves
                                // into this slot.
                                arrayList.remove(i--);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String str) {
                        InterstitialAd activityHook = ShowCase.this.interstitialAd;
                        if (activityHook != null) {
                            activityHook.show(ShowCase.this);
                        }
                        // Receives only the items whose vault copy was written, so only their
                        // originals are offered for removal.
                        ShowCase.this.showMoveResultDialog(arrayList);
                    }

                    @Override
                    protected void onPreExecute() {
                        ShowCase.this.loadingView.setVisibility(View.VISIBLE);
                    }
                }.execute(new Void[0]);
            }
        }).start();
    }

    @OnClick({R.id.noPhotosFound})
    void importPhotos() {
        if (this.themeHelper.isDarkTheme()) {
            launchPhotoPicker();
        } else {
            launchPhotoPickerFallback();
        }
    }

    /**
     * For each queued vault file: decrypt it into the DCIM folder as <name>.jpg, ask the media
     * scanner to index the copy, then pass the vault file to FileUtils.delete; a copy not written keeps it. The target folder is created
     * even when nothing is queued.
     */
    @SuppressLint("StaticFieldLeak")
    void exportToGallery() {
        // Restored copies are written to DCIM/<app name>/Images
        final String str = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name) + "/Images";
        FileUtils.createOrExistsDir(str);
        if (this.pendingFiles.size() != 0) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voidArr) {
                    // pendingFiles is read through the activity on every pass, so replacing or
                    // clearing it while this runs would change what the loop sees; reloadFiles
                    // does so only in onPostExecute.
                    for (int i = 0; i < ShowCase.this.pendingFiles.size(); i++) {
                        Log.e("dekho", ShowCase.this.pendingFiles.get(i).toString() + "\n");
                        StringBuilder sb = new StringBuilder();
                        sb.append(str);
                        sb.append("/");
                        // The output keeps the vault file's base name with .jpg in place of .bin:
                        // photo_1.bin becomes photo_1.jpg in the target folder.
                        sb.append(FileUtils.getFileNameNoExtension(ShowCase.this.pendingFiles.get(i).getPath()));
                        sb.append(".jpg");
                        String sb2 = sb.toString();
                        // Read, decrypt and write are chained in one call; a false from the write
                        // skips the scan and delete for this file.
                        if (!FileIOUtils.writeFileFromBytesByStream(sb2, BytesDecryptor.decrypt(FileIOUtils.readFile2BytesByStream(ShowCase.this.pendingFiles.get(i).toString())))) {
                            continue;
                        }
                        // The scan runs asynchronously and its callback only logs, so the vault
                        // file is deleted without waiting for indexing.
                        MediaScannerConnection.scanFile(ShowCase.this, new String[]{sb2}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                StringBuilder sb = new StringBuilder();
                                sb.append("-> uri=");
                                sb.append(uri);
                                Log.i("ExternalStorage", sb.toString());
                            }
                        });
                        // Reached only after a successful write, so the vault copy is removed only
                        // once the gallery copy exists.
                        FileUtils.delete(ShowCase.this.pendingFiles.get(i));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String str) {
                    // Reloads after every queued file has been handled, which also empties the
                    // queue.
                    ShowCase.this.reloadFiles();
                }

                @Override
                protected void onPreExecute() {
                    ShowCase.this.loadingView.setVisibility(View.VISIBLE);
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * Posted to the UI thread because the import loop calls it from a background thread. The range
     * starts at i and its length is the full list size, so i=2 with 10 files passes start 2 and
     * count 10.
     */
    public void updateProgress(final int i) {
        runOnUiThread(new Runnable() {
            public void run() {
                ShowCase.this.photoAdapter.notifyItemRangeChanged(i, ShowCase.imageFiles.size());
                ShowCase.this.photoAdapter.notifyItemChanged(i);
            }
        });
    }

    /**
     * Needs toolbar to be set first, as onCreate does just before calling it. The back icon
     * matches the theme, and tapping it acts like the back button.
     */
    void setupToolbar() {
        setSupportActionBar(this.toolbar);
        if (this.themeHelper.isDarkTheme()) {
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } else {
            this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCase.this.onBackPressed();
            }
        });
    }

    /**
     * OK ends the contextual bar first, which clears only the adapter selection. pendingFiles is
     * left intact for exportToGallery. Cancel empties the queue.
     */
    void showMoveConfirm() {
        Typeface createFromAsset = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog messageDialog, DialogAction dialogAction) {
                // The bar is ended before the export starts, so the normal action bar returns
                // while the background task runs.
                ShowCase showCase = ShowCase.this;
                showCase.onCabFinished(showCase.actionMode);
                ShowCase.this.exportToGallery();
                // The interstitial appears only when one has been loaded, after the export task
                // has started.
                InterstitialAd activityHook = ShowCase.this.interstitialAd;
                if (activityHook != null) {
                    activityHook.show(ShowCase.this);
                }
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog messageDialog, DialogAction dialogAction) {
                ShowCase.this.pendingFiles.clear();
                ShowCase.this.pendingFileBytes.clear();
            }
        }).title(R.string.confirmmoving).content(R.string.confirmmovingsubtitle, true).positiveText(R.string.ok).negativeText(R.string.cancel).theme(Theme.LIGHT).typeface(createFromAsset, createFromAsset).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    /**
     * Mirrors showMoveConfirm, except that OK runs deletePendingFiles. Ending the bar first leaves
     * the queue from onCabItemClicked in place for the delete, and Cancel empties both queues.
     */
    void showDeleteConfirm() {
        Typeface createFromAsset = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog messageDialog, DialogAction dialogAction) {
                ShowCase showCase = ShowCase.this;
                showCase.onCabFinished(showCase.actionMode);
                ShowCase.this.deletePendingFiles();
                InterstitialAd activityHook = ShowCase.this.interstitialAd;
                if (activityHook != null) {
                    activityHook.show(ShowCase.this);
                }
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog messageDialog, DialogAction dialogAction) {
                ShowCase.this.pendingFiles.clear();
                ShowCase.this.pendingFileBytes.clear();
            }
        }).title(R.string.confirmdelete).content(R.string.confirmdeletesubtitle, true).positiveText(R.string.ok).negativeText(R.string.cancel).theme(Theme.LIGHT).typeface(createFromAsset, createFromAsset).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    void reloadFiles() {
        // Called after each export, delete and import dialog, and from onResume when pendingReload
        // is set. The loading view stays until onFilesLoaded hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        // Fresh lists replace the shared file list and both queues before the new FileLoadTask
        // starts with this activity as its listener.
        imageFiles = new ArrayList<>();
        this.pendingFiles = new ArrayList<>();
        this.pendingFileBytes = new ArrayList<>();
        FileLoadTask fileLoadTask = new FileLoadTask(this);
        fileLoadTask.listener = this;
        fileLoadTask.execute(new String[0]);
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.themeHelper = new LockStateChecker(this);
        // The theme is applied before setContentView and super.onCreate, so the layout inflates
        // with it; ButterKnife.bind comes after setContentView because it looks the views up.
        if (this.themeHelper.isDarkTheme()) {
            this.themeHelper.applyTheme(R.style.AppTheme_Base_Night);
        } else {
            this.themeHelper.applyTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_show_case);
        super.onCreate(bundle);
        ButterKnife.bind(this);
        // The permission request does not block; the load below starts whatever the answer is.
        com.yanzhenjie.permission.AndPermission.with(this).permission(Permissions.storagePermissions()).start();
        // The flag becomes true only from SDK 30 upward; on 29 it stays false.
        if (Build.VERSION.SDK_INT <= 29) {
            this.isAndroidQ = Boolean.valueOf(false);
        } else {
            this.isAndroidQ = Boolean.valueOf(true);
        }
        try {
            // If the picker setup fails, the error is logged and onCreate carries on.
            this.pickerManager = PickerConfigBuilder.newBuilder(this).setFilter(new PickerFilter()).build();
            Picker.initialize(this.pickerManager);
        } catch (Exception e) {
            Log.e("err", e.toString());
        }
        this.toolbar = (Toolbar) findViewById(R.id.showcase_toolbar);
        setupToolbar();
        // onFilesLoaded reads photoAdapter, which is only set further down, so this load's
        // callback has to arrive after onCreate returns.
        FileLoadTask fileLoadTask = new FileLoadTask(this);
        fileLoadTask.listener = this;
        fileLoadTask.execute(new String[0]);
        this.actionMode = ContextualActionBar.restoreState(bundle, this, this);
        // Passes a third of the screen width, so a screen 1080 px wide gives 360.
        AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(this, ScreenUtils.getScreenWidth() / 3);
        this.image_recycler.setLayoutManager(autoFitGridLayoutManager);
        this.photoAdapter = new ImageGridAdapter(this, imageFiles, this);
        this.image_recycler.setAdapter(this.photoAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.showcase_menu, menu);
        int i = 0;
        if (this.themeHelper.isDarkTheme()) {
            // Tints the first three menu icons to match the theme; the menu needs at least three
            // items, or getItem throws.
            for (int i2 = 0; i2 < 3; i2++) {
                Drawable icon = menu.getItem(i2).getIcon();
                if (icon != null) {
                    // mutate gives this icon its own state, so the tint does not carry over to
                    // other users of the same drawable.
                    icon.mutate();
                    icon.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            while (i < 3) {
                Drawable icon2 = menu.getItem(i).getIcon();
                if (icon2 != null) {
                    icon2.mutate();
                    icon2.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                }
                i++;
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_settings) {
            startActivity(new Intent(this, Settings.class));
        } else if (itemId == R.id.menu_intruder) {
            startActivity(new Intent(this, IntruderPhotos.class));
        } else if (itemId == R.id.menu_import) {
            importPhotos();
        } else if (itemId == R.id.SelectAll) {
            // When unchecked, Select All runs onItemLongClick for every index from 0 to size-1,
            // which also enters selection mode; when checked, it only clears the check.
            if (!menuItem.isChecked()) {
                int i = 0;
                while (i <= imageFiles.size() - 1) {
                    onItemLongClick(i);
                    i++;
                }
            } else {
                menuItem.setChecked(false);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before reloading, so one set causes exactly one reload.
        if (pendingReload) {
            pendingReload = false;
            reloadFiles();
        }
        super.onResume();
    }
}
