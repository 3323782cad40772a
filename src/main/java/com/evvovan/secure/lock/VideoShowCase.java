/*
 * Shows the vault's encrypted videos as a grid of decrypted preview images, and lets the user
 * import, delete or restore them. A FileLoadTask is created with this activity as its listener.
 * loadEncryptedFiles fills the static previewBytes, videoFiles and binFiles lists, pairing each
 * .mp4 in videosDir with a same-named .bin preview in thumbnailsDir. onFilesLoaded then builds a
 * new adapter over previewBytes. A long press starts selection mode and a contextual action bar;
 * its items copy the selection into selectedFiles and selectedBytes, ask for confirmation, then
 * delete or decrypt the files to the public Movies folder in a background task. A finished import,
 * delete or move calls reloadVideos.
 */
package com.evvovan.secure.lock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.evvovan.secure.lock.adapter.AutoFitGridLayoutManager;
import com.yanzhenjie.permission.AndPermission;

import util.Permissions;
import builder.PickerBuilder;
import cab.ContextualActionBar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import app.permissions.PermissionHelper;
import media.PickerFilter;
import loader.FileLoadListener;
import loader.FileLoadTask;
import picker.PickCallback;
import picker.PickedItem;
import picker.Picker;
import picker.PickerConfigBuilder;
import app.style.ToolbarStyle;
import qa.LockStateChecker;
import util.BytesDecryptor;
import com.blankj.utilcode.util.ScreenUtils;
import app.vault.ui.VideoGridAdapter;
import mimera.VideoKeyManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class VideoShowCase extends LockBaseActivity implements FileLoadListener, VideoGridAdapter.VideoSelectionListener, ContextualActionBar.CabListener {

    /**
     * Preview images in the same order as videoFiles: loadEncryptedFiles adds exactly one entry
     * per video, so index c here is the preview of videoFiles index c.
     */
    public static ArrayList<byte[]> previewBytes = new ArrayList<>();
    public static List<File> videoFiles = new ArrayList<>();
    /**
     * Only .bin files found in thumbnailsDir, so it can also hold previews whose video no longer
     * exists; the fallback load path appends any preview it creates.
     */
    public static List<File> binFiles = new ArrayList<>();
    /**
     * Filled together by onCabItemClicked, so index c of selectedFiles and selectedBytes refers to
     * the same grid item; deleteSelected and moveSelectedToGallery rely on that pairing.
     */
    ArrayList<File> selectedFiles = new ArrayList<>();
    ArrayList<byte[]> selectedBytes = new ArrayList<>();
    /**
     * Set by a long press and cleared once the selection count reaches zero; while true, a tap
     * toggles an item instead of opening the player.
     */
    boolean inSelectionMode = false;
    Toolbar toolbar;
    VideoGridAdapter adapter;
    VideoKeyManager videoConverter;
    PermissionHelper permissionHelper;
    private ContextualActionBar actionMode;
    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;
    @BindView(R.id.convert)
    Button convert;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    /**
     * True only above Android Q (API 29), as set in onCreate, and passed to the picker through
     * setAndroidQ.
     */
    private Boolean scopedStorage = false;
    LockStateChecker themeManager;

    @Override
    public void createAppDir() {
        FileUtils.createOrExistsDir(videosDir);
        FileUtils.createOrExistsDir(thumbnailsDir);
        // The empty .nomedia file tells the Android media scanner not to index videosDir.
        FileUtils.createOrExistsFile(videosDir + "/.nomedia");
    }

    @Override
    public boolean onCabCreated(ContextualActionBar cab, Menu menu) {
        // The normal toolbar is hidden while the contextual bar is shown, and onCabFinished shows
        // it again.
        getSupportActionBar().hide();
        return true;
    }

    @Override
    public boolean onCabFinished(ContextualActionBar contextualActionBar) {
        // Also called directly by the confirm dialogs before the background work starts; the
        // selection was already copied into selectedFiles by then.
        adapter.clearSelection();
        getSupportActionBar().show();
        return true;
    }

    @Override
    public void loadEncryptedFiles() {

        // Matching is by case-sensitive suffix, so a file named "a.MP4" is not listed.
        FileFilter videosFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".mp4");
            }
        };
        FileFilter binsFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".bin");
            }
        };

        List<File> tvideos = FileUtils.listFilesInDirWithFilter(videosDir, videosFilter);
        List<File> tbins = FileUtils.listFilesInDirWithFilter(thumbnailsDir, binsFilter);
        // A new list is assigned instead of clearing the old one, so an adapter built earlier
        // keeps the old list until onFilesLoaded builds one on this list.
        previewBytes = new ArrayList<byte[]>();
        videoFiles = tvideos;
        binFiles = tbins;

        long startTime = System.nanoTime();
        boolean allPreviews = true;
        // AND of one check per video: "clip.mp4" needs thumbnailsDir/clip.bin, and a single
        // missing file makes the whole result false.
        for (File video : videoFiles) allPreviews &= FileUtils.isFileExists(thumbnailsDir + "/" + FileUtils.getFileNameNoExtension(video) + ".bin");
        // When the counts match and every video has its own preview, each is read directly. The
        // per-file check below runs otherwise, e.g. for a missing preview beside an orphan one.
        if (videoFiles.size() == binFiles.size() && allPreviews) {
            for (int c = 0; c < videoFiles.size(); c++) {
                // Preview path is rebuilt from the video's base name, not taken from binFiles, so
                // the order of binFiles does not matter.
                byte[] decrypted = BytesDecryptor.decrypt(FileIOUtils.readFile2BytesByStream(thumbnailsDir + "/" + FileUtils.getFileNameNoExtension(videoFiles.get(c)) + ".bin"));
                previewBytes.add(decrypted);
                notifyItemProgress(c);
            }
        } else {
            for (int c = 0; c < videoFiles.size(); c++) {
                String binFilePath = thumbnailsDir + "/" + FileUtils.getFileNameNoExtension(videoFiles.get(c)) + ".bin";
                if (!FileUtils.isFileExists(binFilePath)) {
                    // Videos without a stored preview get a placeholder image
                    FileUtils.createOrExistsFile(binFilePath);
                    // Placeholder is encoded as PNG at quality 100; the plain bytes go to the
                    // grid, and the encrypted copy is written to disk so the next load decrypts it
                    // like any other preview.
                    byte[] rawBytes = ImageUtils.drawable2Bytes(ContextCompat.getDrawable(VideoShowCase.this, R.drawable.nopreview), Bitmap.CompressFormat.PNG, 100);
                    previewBytes.add(rawBytes);
                    // binFiles grows with each created preview so its size keeps matching the
                    // files on disk.
                    binFiles.add(FileUtils.getFileByPath(binFilePath));
                    byte[] bytes = BytesDecryptor.encrypt(rawBytes);
                    FileIOUtils.writeFileFromBytesByStream(binFilePath, bytes);
                    notifyItemProgress(c);
                } else {
                    byte[] decrypted = BytesDecryptor.decrypt(FileIOUtils.readFile2BytesByStream(binFilePath));
                    previewBytes.add(decrypted);
                    notifyItemProgress(c);
                }
            }
        }
        
        long elapsedTime = System.nanoTime() - startTime;
        // Nanoseconds divided by 1,000,000 with integer division, so 2,500,000 ns is logged as 2.
        Log.e("__", "Elapsed time in milliseconds: " + elapsedTime / 1000000);
    }

    @Override
    public void onFilesLoaded(String result) {
        // Compares the current adapter's count with the new preview count. Adapter 0 and previews
        // 5 takes this branch; adapter 0 and previews 0 takes the next one and only shows the
        // empty view; adapter 3 and previews 0 rebuilds an empty grid; equal non-zero counts still
        // rebuild. Adapter swaps are posted to the main looper, while the loading and empty views
        // are changed directly in this callback.
        if (adapter.getItemCount() != previewBytes.size() && previewBytes.size() != 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter = new VideoGridAdapter(VideoShowCase.this, previewBytes, VideoShowCase.this);
                    image_recycler.setAdapter(adapter);
                    noPhotosFound.setVisibility(View.GONE);
                }
            });
            loadingView.setVisibility(View.GONE);
        } else if (adapter.getItemCount() == previewBytes.size() && previewBytes.size() == 0) {
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else if (adapter.getItemCount() != previewBytes.size() && previewBytes.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter = new VideoGridAdapter(VideoShowCase.this, previewBytes, VideoShowCase.this);
                    image_recycler.setAdapter(adapter);
                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.VISIBLE);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter = new VideoGridAdapter(VideoShowCase.this, previewBytes, VideoShowCase.this);
                    image_recycler.setAdapter(adapter);
                }
            });
            loadingView.setVisibility(View.GONE);
            noPhotosFound.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing to do here; per-item updates reach the grid through notifyItemProgress.
     */
    @Override
    public void onLoadProgress(int position) {

    }

    @Override
    @SuppressLint("DefaultLocale")
    public boolean onCabItemClicked(MenuItem item) {
        // A dialog closed without a button leaves the last queue behind; start from the selection.
        selectedFiles.clear();
        selectedBytes.clear();
        if (item.getItemId() == R.id.moveToGallery) {
            // Each selected position adds its file and its preview at the same index, keeping the
            // two lists paired.
            Iterator<Integer> iterator = adapter.getSelectedPositions().iterator();
            while (iterator.hasNext()) {
                Integer i = iterator.next();
                Objects.toString(adapter.getVideoFile(i).getAbsoluteFile());
                selectedFiles.add(adapter.getVideoFile(i));
                selectedBytes.add(adapter.getVideoBytes(i));
            }
            // Only queues the items; the dialog's positive button does the move.
            showMoveConfirm();
        } else if (item.getItemId() == R.id.delete) {
            Iterator<Integer> iterator1 = adapter.getSelectedPositions().iterator();
            while (iterator1.hasNext()) {
                Integer i = iterator1.next();
                Objects.toString(adapter.getVideoFile(i).getAbsoluteFile());
                selectedFiles.add(adapter.getVideoFile(i));
                selectedBytes.add(adapter.getVideoBytes(i));
            }
            // Deletion likewise waits for the dialog's positive button.
            showDeleteConfirm();
        }
        return true;
    }

    @Override
    public void onItemClick(int position) {
        if (!inSelectionMode) {
            // An interstitial ad is shown first when one is loaded; the player receives the tapped
            // grid index as the "position" extra.
            if (interstitialAd != null) interstitialAd.show(this);
            Intent i = new Intent(this, videoplayer.class);
            i.putExtra("position", position);
            startActivity(i);
        } else {
            adapter.toggleSelection(position);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press always enters selection mode, so later taps toggle items until the count
        // drops back to zero.
        inSelectionMode = true;
        adapter.toggleSelection(position);
    }

    @Override
    public void onSelectionChanged(int count) {
        if (count > 0) {
            // The contextual bar is built only once per selection: the dark or light menu and
            // background come from the night-mode flag, and the title text color is set to match.
            if (actionMode == null) {
                if (themeManager.isNightMode()) {
                    actionMode = new ContextualActionBar(this, R.id.cab_stub)
                            .setMenu(R.menu.cab_dark)
                            .setBackground(2131230956)
                            .start(this);
                    actionMode.getToolbar().setTitleTextColor(Color.WHITE);
                } else {
                    actionMode = new ContextualActionBar(this, R.id.cab_stub)
                            .setMenu(R.menu.cab)
                            .setBackground(2131230957)
                            .start(this);
                    actionMode.getToolbar().setTitleTextColor(Color.BLACK);
                }
            }
            // The title is filled with the current count, for example 3 selected items.
            actionMode.setTitle(R.string.cab_title_x, count);
        } else if (actionMode != null && actionMode.isActive()) {
            // When the count reaches zero the bar is reset and finished, the reference is dropped
            // so the next selection builds a new bar, and tapping opens videos again.
            actionMode.reset().finish();
            actionMode = null;
            inSelectionMode = false;
        }
    }

    @SuppressLint("StaticFieldLeak")
    void deleteSelected() {
        // An empty selection does nothing, and no reload follows.
        if (selectedFiles.size() != 0) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // For each queued video, the preview named after its base name is removed
                    // first, then the video file itself.
                    for (int c = 0; c < selectedBytes.size(); c++) {
                        FileUtils.delete(thumbnailsDir + "/" + FileUtils.getFileNameNoExtension(selectedFiles.get(c)) + ".bin");
                        FileUtils.delete(selectedFiles.get(c));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    // The reload also replaces selectedFiles and selectedBytes with new empty
                    // lists.
                    reloadVideos();
                    super.onPostExecute(s);
                }

                @Override
                protected void onPreExecute() {
                    // The loading view stays up until onFilesLoaded hides it after the reload.
                    loadingView.setVisibility(View.VISIBLE);
                    super.onPreExecute();

                }
            }.execute();
        }
    }

    /**
     * Picker for the night theme: videos only, three columns, at most ten items.
     */
    public void pickVideosNight() {
        ToolbarStyle.StyleBuilder styleBuilder = ToolbarStyle.builder(VideoShowCase.this);
        PickerBuilder pickerBuilder = Picker.with(VideoShowCase.this)
                .video()
                .columnCount(3)
                .selectCount(10)
                .widget(styleBuilder.setTextRes(R.string.select_videos)
                        .setTextColor(getResources().getColor(R.color.colorPrimaryDarkNight))
                        .setIconSize(getResources().getColor(R.color.colorPrimaryNight))
                        .setBackgroundColors(getResources().getColor(R.color.colorPrimaryDarkNight), Color.WHITE)
                        .setIndicator(ToolbarStyle.Indicator.newCompactBuilder(this).setColor(Color.WHITE, Color.WHITE).build())
                        .build())
                .setAndroidQ(scopedStorage)
                .onCancel(new PickCallback<String>() {
                    @Override
                    public void onAction(String result) {
                    }
                })
                .onResult(new PickCallback<ArrayList<PickedItem>>() {
                    @Override
                    public void onAction(ArrayList<PickedItem> result) {
                        // For each picked item, the source base name becomes the vault name:
                        // "clip.mp4" is stored as videosDir/clip.mp4 with its preview in
                        // thumbnailsDir/clip.bin. The preview comes from the picker's preview
                        // path, is kept in plain form in previewBytes and written encrypted to
                        // disk. The video is handed to encryptFileAsync.
                        for (int i = 0; i < result.size(); i++) {
                            String absolutePath = result.get(i).getPath();
                            File filepath = FileUtils.getFileByPath(absolutePath);
                            String randomString = FileUtils.getFileNameNoExtension(result.get(i).getPath());
                            byte[] videoThumbBytes = FileIOUtils.readFile2BytesByStream(result.get(i).getPreviewPath());
                            previewBytes.add(videoThumbBytes);
                            videoFiles.add(filepath);
                            // An exception while storing one item is caught, and the loop goes on
                            // with the next item.
                            try {
                                byte[] bytes = BytesDecryptor.encrypt(videoThumbBytes);
                                FileIOUtils.writeFileFromBytesByStream(thumbnailsDir + "/" + randomString + ".bin", bytes);
                                String outputFile = videosDir + "/" + randomString + ".mp4";
                                videoConverter.encryptFileAsync(absolutePath, outputFile);
                                notifyItemProgress(i);
                            } catch (Exception e) {
                            }
                        }
                        // Reloads from disk once every picked item has been handed to the
                        // encryptor.
                        reloadVideos();
                    }
                });
        pickerBuilder.start();
    }

    /**
     * Same steps as pickVideosNight with the light colors, a compact toolbar style and a green
     * accent. Here no exception is caught, so one ends the loop.
     */
    public void pickVideosDay() {
        ToolbarStyle.StyleBuilder styleBuilder = ToolbarStyle.compactBuilder(VideoShowCase.this);
        PickerBuilder pickerBuilder = Picker.with(VideoShowCase.this)
                .video()
                .columnCount(3)
                .selectCount(10)
                .widget(styleBuilder.setTextRes(R.string.select_videos)
                        .setTextColor(getResources().getColor(R.color.colorPrimaryDark))
                        .setIconSize(getResources().getColor(R.color.colorPrimary))
                        .setBackgroundColors(getResources().getColor(R.color.colorPrimaryDark), Color.GREEN)
                        .setIndicator(ToolbarStyle.Indicator.newCompactBuilder(this).setColor(Color.WHITE, Color.WHITE).build())
                        .build())
                .setAndroidQ(scopedStorage)
                .onCancel(new PickCallback<String>() {
                    @Override
                    public void onAction(String result) {
                    }
                })
                .onResult(new PickCallback<ArrayList<PickedItem>>() {
                    @Override
                    public void onAction(ArrayList<PickedItem> result) {
                        for (int i = 0; i < result.size(); i++) {
                            String absolutePath = result.get(i).getPath();
                            File filepath = FileUtils.getFileByPath(absolutePath);
                            String randomString = FileUtils.getFileNameNoExtension(result.get(i).getPath());
                            byte[] videoThumbBytes = FileIOUtils.readFile2BytesByStream(result.get(i).getPreviewPath());
                            previewBytes.add(videoThumbBytes);
                            videoFiles.add(filepath);
                            byte[] bytes = BytesDecryptor.encrypt(videoThumbBytes);
                            FileIOUtils.writeFileFromBytesByStream(thumbnailsDir + "/" + randomString + ".bin", bytes);
                            String outputFile = videosDir + "/" + randomString + ".mp4";
                            videoConverter.encryptFileAsync(absolutePath, outputFile);
                            notifyItemProgress(i);
                        }
                        reloadVideos();
                    }
                });
        pickerBuilder.start();
    }

    @SuppressLint("StaticFieldLeak")
    void moveSelectedToGallery() {
        // Target is the Movies folder under the external storage root, created if it is missing.
        final String moviesDir = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_MOVIES;
        FileUtils.createOrExistsDir(moviesDir);
        if (selectedBytes.size() != 0) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    for (int c = 0; c < selectedBytes.size(); c++) {
                        // The restored file keeps the vault base name and always ends in .mp4, so
                        // an existing file of that name in Movies is the same path.
                        String MovieFile = moviesDir + "/" + FileUtils.getFileNameNoExtension(selectedFiles.get(c).getPath()) + ".mp4";
                        FileUtils.createOrExistsFile(MovieFile);
                        try {
                            videoConverter.decryptFile(selectedFiles.get(c).getAbsolutePath(), MovieFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Not restored, so the vault copy and its preview stay.
                            continue;
                        }

                        // Scanning registers the new file so gallery apps can list it; the
                        // callback only logs the path and URI.
                        MediaScannerConnection.scanFile(VideoShowCase.this, new String[]{MovieFile},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });

                        // Reached only after a successful decrypt, so the vault copy and its
                        // preview are removed only once the plain copy exists.
                        FileUtils.delete(thumbnailsDir + "/" + FileUtils.getFileNameNoExtension(selectedFiles.get(c)) + ".bin");
                        FileUtils.delete(selectedFiles.get(c));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    reloadVideos();
                    super.onPostExecute(s);
                }

                @Override
                protected void onPreExecute() {
                    loadingView.setVisibility(View.VISIBLE);
                    super.onPreExecute();
                }
            }.execute();
        }
    }

    /**
     * Runs on the UI thread. With index 2 and 5 previews, positions 2 to 6 are marked changed and
     * an insertion is reported at 2.
     */
    public void notifyItemProgress(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemRangeChanged(index, previewBytes.size());
                adapter.notifyItemInserted(index);
            }
        });
    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
        // The back arrow is white for the night theme and black for the light one, so it stays
        // visible on either toolbar.
        if (themeManager.isNightMode()) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation arrow behaves the same as the system back button.
                onBackPressed();
            }
        });
    }

    @OnClick({R.id.noPhotosFound})
    void importPhotos() {
        // Picker configuration is reset with a PickerFilter on every import, before the themed
        // picker starts. Both the empty-state view and the import menu item lead here.
        Picker.initialize(PickerConfigBuilder.newBuilder(this).setFilter(new PickerFilter()).build());
        if (themeManager.isNightMode()) {
            pickVideosNight();
        } else {
            pickVideosDay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView and before the base onCreate, so the layout
        // inflates with the chosen style.
        themeManager = new LockStateChecker(this);
        if (themeManager.isNightMode()) {
            themeManager.applyTheme(R.style.AppTheme_Base_Night);
        } else {
            themeManager.applyTheme(R.style.AppTheme_Base_Light);
        }
        videoConverter = new VideoKeyManager(this);
        setContentView(R.layout.activity_video_show_case);
        super.onCreate(savedInstanceState);
        // Binding must come after setContentView, because it finds the bound views in the content
        // view.
        ButterKnife.bind(this);
        /*
         * Request runtime permissions
         * */
        AndPermission.with(this).permission(Permissions.storagePermissions()).start();
        permissionHelper = new PermissionHelper(this);
        // For example, API 30 gives true and API 29 gives false.
        scopedStorage = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                ? false
                : true;
        toolbar = (Toolbar) findViewById(R.id.showcase_toolbar);
        setupToolbar();
        /*
         * Load initial media files
         * */
        FileLoadTask fileLoadTask = new FileLoadTask(this);
        fileLoadTask.listener = this;
        fileLoadTask.execute();
        // Recreates a contextual bar that was open before the activity was recreated, if the saved
        // state holds one.
        actionMode = ContextualActionBar.restoreState(savedInstanceState, this, this);

        // The target column width is a third of the screen width, e.g. 360 px on a 1080 px screen.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(VideoShowCase.this, ScreenUtils.getScreenWidth() / 3);
        image_recycler.setLayoutManager(layoutManager);
        // The first adapter wraps the current static previews; onFilesLoaded replaces it when the
        // load ends.
        adapter = new VideoGridAdapter(VideoShowCase.this, previewBytes, VideoShowCase.this);
        image_recycler.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.showcase_menu, menu);
        if (themeManager.isNightMode()) {
            // Tints the first three menu icons white for night and black for day; the menu must
            // hold at least three items. mutate() keeps the tint from reaching other users of the
            // same drawable.
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            startActivity(new Intent(VideoShowCase.this, Settings.class));
        } else if (id == R.id.menu_intruder) {
            startActivity(new Intent(VideoShowCase.this, IntruderPhotos.class));
        } else if (id == R.id.menu_import) {
            importPhotos();
        } else if (id == R.id.SelectAll) {
            // An unchecked item calls onItemLongClick for every index from 0 to size - 1, which
            // enters selection mode and toggles each one. A checked item is only unchecked.
            if (!item.isChecked()) {
                for (int i = 0; i <= videoFiles.size() - 1; i++) {
                    onItemLongClick(i);
                }
            } else {
                item.setChecked(false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void showMoveConfirm() {
        // The font is loaded from assets each time a dialog is shown.
        Typeface RegularFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(VideoShowCase.this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Positive: the ad is shown when loaded, the contextual bar is closed, then the
                // queued items are moved.
                if (interstitialAd != null) interstitialAd.show(VideoShowCase.this);
                onCabFinished(actionMode);
                moveSelectedToGallery();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Negative empties the queue, so a later action starts from a new selection.
                selectedFiles.clear();
                selectedBytes.clear();
            }
        }).title(R.string.confirmmoving).content(R.string.confirmmovingsubtitle, true).positiveText(R.string.ok).negativeText(R.string.cancel).theme(Theme.LIGHT).typeface(RegularFont, RegularFont).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    void showDeleteConfirm() {
        Typeface RegularFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(VideoShowCase.this).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Positive: the ad is shown when loaded, the contextual bar is closed, then the
                // queued items are deleted.
                if (interstitialAd != null) interstitialAd.show(VideoShowCase.this);
                onCabFinished(actionMode);
                deleteSelected();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                selectedFiles.clear();
                selectedBytes.clear();
            }
        }).title(R.string.confirmdelete).content(R.string.confirmdeletesubtitle, true).positiveText(R.string.ok).negativeText(R.string.cancel).theme(Theme.LIGHT).typeface(RegularFont, RegularFont).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    void reloadVideos() {
        // New empty lists replace the selection, so a finished move or delete cannot be applied a
        // second time.
        selectedFiles = new ArrayList<>();
        selectedBytes = new ArrayList<>();
        // A new FileLoadTask is made for every reload, with this activity as its listener.
        FileLoadTask fileLoadTask = new FileLoadTask(this);
        fileLoadTask.listener = this;
        fileLoadTask.execute();
    }

}
