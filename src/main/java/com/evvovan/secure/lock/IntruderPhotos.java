/*
 * Shows the intruder photos saved in intrudersDir as a grid, lets the user delete them all, and
 * asks for the camera and storage permissions that capture needs. onCreate applies the theme,
 * binds the views, starts a FileLoadTask with this activity as its listener, and installs an
 * adapter over the static photoFiles list. loadEncryptedFiles refills photoFiles with the .bin
 * files. onFilesLoaded then compares that list with the adapter to choose between the grid, the
 * empty notice and the enable prompt. The ALERTS preference is read once into alertsEnabled, so a
 * successful permission request recreates the activity to pick up the new value.
 */
package com.evvovan.secure.lock;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.evvovan.secure.lock.adapter.AutoFitGridLayoutManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.permissionx.guolindev.PermissionX;

import com.permissionx.guolindev.request.ExplainScope;

import na.LockPreferences;

import util.Permissions;

import loader.FileLoadListener;
import loader.FileLoadTask;

import qa.LockStateChecker;

import com.blankj.utilcode.util.ScreenUtils;

import app.vault.ui.IntruderPhotoAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.dialogs.PermissionDialog;

public class IntruderPhotos extends LockBaseActivity implements FileLoadListener {


    /**
     * Started once in onCreate with this activity set as its listener, so results come back
     * through onFilesLoaded and onLoadProgress.
     */
    FileLoadTask photoLoader;
    @BindView(R.id.intruder_recycler)
    RecyclerView intruder_recycler;
    @BindView(R.id.convert)
    Button convert;
    IntruderPhotoAdapter photoAdapter;
    Toolbar toolbar;
    @BindView(R.id.loading_layout)
    View loadingView;
    @BindView(R.id.noPhotosFound)
    View noPhotosFound;
    /**
     * Copy of the ALERTS preference taken in onCreate and not read again afterwards. It decides
     * what an empty folder shows and whether the delete menu works.
     */
    boolean alertsEnabled;
    @BindView(R.id.enable_intruder_layout)
    LinearLayout enable_layout;
    private AppBarLayout appBar;
    LockStateChecker themeHelper;
    /**
     * Static, so the list outlives a single activity instance. Each refill or clear assigns a new
     * list instead of editing this one in place, and onCreate's first adapter is built over
     * whatever the field holds at that moment.
     */
    public static ArrayList<File> photoFiles = new ArrayList<>();

    /**
     * Click handler for the R.id.enable view, wired by the binding class. It requests the intruder
     * permissions and, when PermissionX asks for a rationale, shows requestCameraAndStorage's
     * dialog first.
     */
    @OnClick
    void enable() {
        LockPreferences prefs = new LockPreferences(this);
        // Flags that a permission request is under way before any system dialog appears. Code that
        // reads isAskingPermission, such as MainActivity.onPause, sees this flag while the user is
        // in the permission screens.
        prefs.setAskingPermission(true, this);
        PermissionX.init(this)
                .permissions(Permissions.intruderPermissions())
                .onExplainRequestReason((chain, permissions) -> requestCameraAndStorage(prefs, chain, permissions))
                .request((allGranted, grantedPermissions, deniedPermissions) ->
                        onPermissionResult(prefs, allGranted, grantedPermissions, deniedPermissions));
    }

    @Override
    public void createAppDir() {
        // Creates intrudersDir when it is absent and leaves an existing folder as it is.
        FileUtils.createOrExistsDir(intrudersDir);
    }

    @Override
    public void loadEncryptedFiles() {
        // Only names ending in .bin are listed, so any other file in the folder never reaches the
        // grid.
        List<File> files = FileUtils.listFilesInDirWithFilter(intrudersDir, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".bin");
            }
        });
        // The size of this new list is what onFilesLoaded later compares with the adapter's item
        // count.
        photoFiles = new ArrayList<>(files);
        // Times just the notify call, which posts its work to the UI thread. Nanoseconds are
        // divided by 1,000,000 to give milliseconds, so 2,500,000 ns logs as 2.
        long startTime = System.nanoTime();
        notifyAdapterChanged();
        Log.e("__", "Elapsed time in milliseconds: " + (System.nanoTime() - startTime) / 1000000L);
    }

    @Override
    public void onFilesLoaded(String result) {
        // Four cases, decided by the adapter's count against the file count. With 0 shown and 5
        // found, a new adapter over photoFiles is installed. With 0 shown and 0 found, the empty
        // notice or the enable prompt appears.
        if (photoAdapter.getItemCount() != photoFiles.size() && photoFiles.size() != 0) {
            // The adapter swap is posted to the main looper, so it runs after this method returns,
            // while the loading view below is hidden straight away.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    photoAdapter = new IntruderPhotoAdapter(IntruderPhotos.this, photoFiles);
                    intruder_recycler.setAdapter(photoAdapter);
                }
            });
            loadingView.setVisibility(View.GONE);
        } else if (photoAdapter.getItemCount() == photoFiles.size() && photoFiles.size() == 0) {
            loadingView.setVisibility(View.GONE);
            if (alertsEnabled) {
                noPhotosFound.setVisibility(View.VISIBLE);
            } else {
                intruder_recycler.setVisibility(View.GONE);
                enable_layout.setVisibility(View.VISIBLE);

            }
        } else if (photoAdapter.getItemCount() != photoFiles.size() && photoFiles.size() == 0) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    photoAdapter = new IntruderPhotoAdapter(IntruderPhotos.this, photoFiles);
                    intruder_recycler.setAdapter(photoAdapter);
                }
            });
            loadingView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            if (alertsEnabled) {
                noPhotosFound.setVisibility(View.GONE);
            } else {
                intruder_recycler.setVisibility(View.GONE);
                enable_layout.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Progress is ignored; only completion, through onFilesLoaded, changes the screen.
     */
    @Override
    public void onLoadProgress(int progress) {
    }

    /**
     * Builds the rationale with two labels, storage first and camera second, next to the
     * permission array from Permissions.intruderPermissions(), and hands it to PermissionX. The
     * asking flag is set again because the rationale leads into another system request.
     */
    private void requestCameraAndStorage(LockPreferences prefs, ExplainScope chain, List permissions) {
        List<String> permissionNames = new ArrayList<>();
        permissionNames.add(Permissions.storagePermissionLabel(this));
        permissionNames.add(IntruderPhotos.this.getString(R.string.camera));
        chain.showRequestReasonDialog(PermissionDialog.Companion.newInstance(permissionNames,
                Arrays.asList(Permissions.intruderPermissions())));
        prefs.setAskingPermission(true, IntruderPhotos.this);
    }

    private void onPermissionResult(LockPreferences prefs, boolean allGranted, List granted, List denied) {
        // On a full grant, ALERTS is switched on and the activity is recreated so onCreate reads
        // it back into alertsEnabled. The asking flag stays set across the recreation.
        if (allGranted) {
            prefs.putBoolean("ALERTS", true);
            prefs.setAskingPermission(true, this);
            IntruderPhotos.this.recreate();
            return;
        }
        // After any denial, the flag is cleared and a toast asks for the permissions. ALERTS is
        // left unchanged.
        prefs.setAskingPermission(false, this);
        ToastUtils.showLong(R.string.please_grant_permission_to_proceed);
    }


    /**
     * Posts the refresh to the UI thread, so the caller does not have to be on it.
     */
    public void notifyAdapterChanged() {
        runOnUiThread(() -> photoAdapter.notifyDataSetChanged());
    }

    /**
     * Needs toolbar and themeHelper set first, and onCreate sets both before calling this. The
     * back arrow is white on the night theme and black otherwise, and tapping it acts like the
     * system back key.
     */
    void setupToolbar() {
        setSupportActionBar(toolbar);

        // Get current mode type
        if (themeHelper.isNightMode()) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntruderPhotos.this.onBackPressed();
            }
        });
    }

    /**
     * Confirmation dialog drawn with the app font from assets. Cancel does nothing.
     */
    void showClearDialog() {
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        MaterialDialog.Builder startBuilder = new MaterialDialog.Builder(IntruderPhotos.this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Deletes every file in intrudersDir, including ones without the .bin
                        // suffix. The grid is then reset with an empty list and a new adapter, and
                        // the empty notice is shown.
                        List<File> files = FileUtils.listFilesInDir(intrudersDir);
                        for (int i = 0; i < files.size(); i++) {
                            FileUtils.delete(files.get(i));
                        }
                        photoFiles = new ArrayList<>();
                        photoAdapter = new IntruderPhotoAdapter(IntruderPhotos.this, photoFiles);
                        intruder_recycler.setAdapter(photoAdapter);
                        noPhotosFound.setVisibility(View.VISIBLE);


                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                })
                .title(R.string.clearIntruder)
                .content(R.string.clearIntruderSub, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .theme(Theme.LIGHT)
                .typeface(typeface, typeface);

        // Left-aligns title and content and gives only the positive button the custom selector
        // before showing the dialog.
        startBuilder.contentGravity(GravityEnum.START).titleGravity(GravityEnum.START)

                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)

                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so the inflated views take the night or light
        // style.
        themeHelper = new LockStateChecker(this);
        if (themeHelper.isNightMode()) {
            themeHelper.applyTheme(R.style.AppTheme_Base_Night);
        } else {
            themeHelper.applyTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_intruder_photos);
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView because it looks the views up in the inflated
        // layout. It also connects enable() to its view.
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.showcase_toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appBar);
        setupToolbar();
        LockPreferences prefs = new LockPreferences(this);
        alertsEnabled = prefs.getBoolean("ALERTS");
        photoLoader = new FileLoadTask(this);
        photoLoader.listener = this;
        photoLoader.execute();

        // Passes a third of the screen width, so a 1080 px wide screen gives 360.
        final AutoFitGridLayoutManager gridLayoutManager =
                new AutoFitGridLayoutManager(this, ScreenUtils.getScreenWidth() / 3);

        intruder_recycler.setLayoutManager(gridLayoutManager);
        // Starts from whatever photoFiles currently holds, which can be the list left by an
        // earlier instance because the field is static.
        photoAdapter = new IntruderPhotoAdapter(IntruderPhotos.this, photoFiles);
        intruder_recycler.setAdapter(photoAdapter);
        // Clears the asking flag on entry, so a request left open by an earlier instance no longer
        // counts.
        prefs.setAskingPermission(false, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.intruders_menu, menu);
        // Tints the first menu item's icon white on the night theme and black otherwise. mutate()
        // comes first so the tint does not reach other users of the same drawable.
        if (themeHelper.isNightMode()) {
            Drawable drawable = menu.getItem(0).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        } else {

            Drawable drawable = menu.getItem(0).getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deleting is offered only when ALERTS was on at onCreate; otherwise a short toast asks
        // the user to enable capture first.
        if (item.getItemId() == R.id.menu_delete) {
            if (alertsEnabled) {
                showClearDialog();
            } else {
                ToastUtils.showShort(R.string.enable_intruders_first);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs only when another screen has flagged a theme change. The flag is cleared so this
        // happens once, and recreate is posted with a 1 ms delay so it runs after onResume has
        // finished.
        if (themeHelper.isThemeChanged()) {
            // Screen type change request
            if (themeHelper.isNightMode()) {
                themeHelper.applyTheme(R.style.AppTheme_Base_Night);
            } else {
                themeHelper.applyTheme(R.style.AppTheme_Base_Light);
            }
            themeHelper.setThemeChanged(false);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            }, 1);
        }
        super.onResume();
    }
}
