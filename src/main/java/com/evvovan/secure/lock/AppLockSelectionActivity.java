/*
 * Shows the launcher apps on the device, other than this app's own package, in a drag-select list
 * where tapping a row locks or unlocks that app, with a switch that turns the lock on or off. The
 * switch state is stored under the "applock" key and drives starting or stopping
 * checkRunningAppsService. Turning it on first checks usage access and overlay status, showing
 * AppPermissionsDialog to send the user to system settings. While the user is in settings, onPause
 * starts a 100 ms poller that finishes the settings screen once its check passes, and onResume
 * shuts the poller down and checks again. Multi-selection opens a contextual action bar whose move
 * and delete actions run after a confirmation dialog.
 */
package com.evvovan.secure.lock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evvovan.secure.lock.Services.checkRunningAppsService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.viewmodel.PermissionStatusViewModel;
import na.LockPreferences;
import oa.PermissionConstants;
import oa.PermissionUtils;
import qa.LockStateChecker;
import app.vault.ui.AppListAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import ya.AppLockManager;
import cab.ContextualActionBar;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import app.dialogs.AppPermissionsDialog;
import app.dialogs.PermissionDialog;

public class AppLockSelectionActivity extends LockBaseActivity implements AppListAdapter.Listener, ContextualActionBar.CabListener {

    public static List<File> selectedFiles = new ArrayList<>();

    @BindView(R.id.applock_switch)
    Switch applock_switch;

    @BindView(R.id.convert)
    Button convert;

    @BindView(R.id.image_recycler)
    DragSelectRecyclerView image_recycler;

    @BindView(R.id.loading_layout)
    View loadingView;

    /**
     * Byte arrays written out as JPEG files by moveSelectedFilesToGallery; entry f is paired with
     * entry f of filesToMove.
     */
    ArrayList<byte[]> thumbnailBytes = new ArrayList<>();

    @BindView(R.id.noPhotosFound)
    View noPhotosFound;

    /**
     * Set when a drag selection starts and cleared when the contextual action bar is closed with a
     * count of zero.
     */
    boolean selectionActive = false;

    MaterialDialog overlayDialog;

    Toolbar toolbar;

    AppListAdapter appListAdapter;

    AppLockManager appLockManager;

    LockPreferences lockPreferences;

    LockStateChecker themeHelper;
    private ContextualActionBar cabHelper;
    private AppPermissionsDialog rationaleFragment;
    private PermissionStatusViewModel permissionStatusModel;
    List<ResolveInfo> installedApps;
    PackageManager packageManager;

    /**
     * Files queued by onCabItemClicked for the confirmed move or delete; cleared at the start of
     * every action.
     */
    ArrayList<File> filesToMove = new ArrayList<>();

    /**
     * Counter cycled by tickClickSequence on each item click.
     */
    int clickSequence = 0;

    MaterialDialog usageAccessDialog;

    private PermissionDialog permissionRationale;
    private ScheduledExecutorService scheduler;

    /**
     * Static so PermissionRationaleCallback and RationaleDismissCallback can reset it; true while
     * a PermissionX rationale dialog has been shown and not cancelled, and it gates new requests
     * in onItemClicked and onAppLockToggled.
     */
    public static boolean permissionRequestPending = false;
    LockPreferences permissionRequester;

    /**
     * Which settings screen the onPause poller watches: 1 for usage access (request code 1), 0 for
     * overlay (request code 0), 3 for neither.
     */
    int pendingPermissionStep = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView so the layout inflates with the night or light
        // style.
        themeHelper = new LockStateChecker(this);
        if (themeHelper.isNightMode()) {
            themeHelper.setTheme(R.style.AppTheme_Base_Night);
        } else {
            themeHelper.setTheme(R.style.AppTheme_Base_Light);
        }
        setContentView(R.layout.activity_applock_selection);
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through AppLockSelectionActivity_ViewBinding; they stay null
        // until this runs.
        ButterKnife.bind(this);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        permissionStatusModel = viewModelProvider.get(PermissionStatusViewModel.class);
        permissionRequester = new LockPreferences(this);
        // Paired with the show(true, ...) calls in showPermissionRequestDialog; onPause and
        // onResume read this object back through isAskingPermission.
        permissionRequester.show(false, this);
        toolbar = findViewById(R.id.showcase_toolbar);
        setupToolbar();
        cabHelper = ContextualActionBar.restoreState(savedInstanceState, this, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppLockSelectionActivity.this);

        appLockManager = new AppLockManager(this);
        packageManager = getPackageManager();
        // Must run after packageManager is set and before the adapter below is built, because
        // installedApps is handed to the adapter.
        loadInstalledApps();
        lockPreferences = new LockPreferences(this);
        // Stores false on first run so the getBoolean below always finds a value.
        if(!lockPreferences.contains("applock")) {
            lockPreferences.putBoolean("applock", false);
        }
        // Restoring the stored state happens before the change listener is attached, so it does
        // not trigger onAppLockToggled.
        applock_switch.setChecked(lockPreferences.getBoolean("applock"));
        if(!applock_switch.isChecked()) {
            stopService(new Intent(getBaseContext(), checkRunningAppsService.class));
        }

        appListAdapter = new AppListAdapter(this, installedApps, this);
        image_recycler.setLayoutManager(mLayoutManager);
        image_recycler.setAdapter(appListAdapter);
        
        applock_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Call our onAppLockToggled method whenever the switch state changes
                onAppLockToggled(isChecked);
            }
        });

        List<String> notifications = new ArrayList<>();
        notifications.add(getString(R.string.notification));
        // Built once and shared by showAppLockRationale and showPermissionRationale, which each
        // swap in their own listener before showing it.
        permissionRationale = PermissionDialog.Companion.newInstance(notifications, Arrays.asList(PermissionConstants.getAll()));
    }

    /**
     * Runs when AppPermissionsDialog is dismissed. Unchecking the switch goes through the change
     * listener into onAppLockToggled(false), which clears the flag and stops the service; if the
     * switch is already off, setChecked fires nothing. Either exit resets pendingPermissionStep to
     * 3 so the poller has nothing to watch.
     */
    private void syncSwitchWithPermissions() {
        // Missing usage access permission
        if(Build.VERSION.SDK_INT >= 21){

            List<?> missing = PermissionUtils.getMissing(this);
            if(missing.isEmpty()){
                applock_switch.setChecked(false);
                pendingPermissionStep = 3;
                return;
            }
            if(Build.VERSION.SDK_INT >= 23){
                if (!Settings.canDrawOverlays(this)) {
                    applock_switch.setChecked(false);
                    pendingPermissionStep = 3;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the poller started in onPause so it does not outlive the activity.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Refreshes the view model before any early return, so the status matches what the user
        // changed in settings.
        updatePermissionStatus();
        // Stops the poller started in onPause now that the user is back, also before the early
        // returns below.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        // From API 23 the overlay check comes first, then the usage check; each early exit still
        // calls super.onResume, which Android requires.
        if(Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                showPermissionRequestDialog();
                applock_switch.setChecked(false);
                super.onResume();
                return;
            }
            List<?> missing = PermissionUtils.getMissing(this);
            if(missing.isEmpty()){
                showPermissionRequestDialog();
                applock_switch.setChecked(false);
                super.onResume();
                return;
            }
            else if (permissionRequester.isAskingPermission(this.getApplicationContext())) {
                // Returning from a settings screen with both checks passed turns the lock on as if
                // the switch had been flipped.
                enableAppLock();
            }
        } else if(Build.VERSION.SDK_INT >= 21) {
            List<?> missing = PermissionUtils.getMissing(this);
            if(missing.isEmpty()){
                // Inside this branch getMissing returned an empty list, so this stores false;
                // overlay is stored as granted because there is no runtime overlay permission
                // before API 23.
                permissionStatusModel.setUsageGranted(!PermissionUtils.getMissing(this).isEmpty());
                permissionStatusModel.setOverlayGranted(true);
                showPermissionRequestDialog();
                applock_switch.setChecked(false);
            } else if (permissionRequester.isAskingPermission(this.getApplicationContext())) {
                enableAppLock();
            }
        }

        super.onResume();
    }

    private void updatePermissionStatus() {
        // Usage access counts as granted when getMissing returns a non-empty list; below API 21
        // and API 23 the usage and overlay checks do not apply and are stored as granted.
        if(Build.VERSION.SDK_INT >= 21){
            List<?> missing = PermissionUtils.getMissing(this);
            permissionStatusModel.setUsageGranted(!missing.isEmpty());
        }else {
            permissionStatusModel.setUsageGranted(true);
        }
        if(Build.VERSION.SDK_INT >= 23){
            permissionStatusModel.setOverlayGranted(Settings.canDrawOverlays(this));
        } else {
            permissionStatusModel.setOverlayGranted(true);
        }
    }

    /**
     * Closes every permission dialog before turning the lock on. If the switch was off,
     * setChecked(true) also fires onAppLockToggled(true), which repeats the checks and service
     * start.
     */
    private void enableAppLock() {
        // Dismiss all dialogs and fragments
        if(overlayDialog != null) overlayDialog.dismiss();
        if(usageAccessDialog != null) usageAccessDialog.dismiss();
        if(rationaleFragment != null) rationaleFragment.dismiss();
        // Enable app lock functionality
        lockPreferences.putBoolean("applock", true);
        appListAdapter.notifyDataSetChanged();
        applock_switch.setChecked(true);

        // From API 26 (O) the service is started as a foreground service, posted to the main
        // looper; older versions use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable(){
                public void run(){
                    ContextCompat.startForegroundService(AppLockSelectionActivity.this, new Intent(getBaseContext(), checkRunningAppsService.class));
                }
            });
        }
        else {
            Intent serviceIntent = new Intent(getBaseContext(), checkRunningAppsService.class);
            startService(serviceIntent);
        }

    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onCabItemClicked(MenuItem item) {
        // Each action starts from an empty queue, so files of an earlier action are not processed again.
        filesToMove.clear();
        // Both actions queue the same selected files; only the confirmation dialog that follows
        // differs. Returning true marks the item as handled.
        if (item.getItemId() == R.id.moveToGallery) {
            for (Integer position : appListAdapter.getSelectedPositions()) {
                String filePath = appListAdapter.getFileAt(position).getAbsoluteFile().toString();
                filesToMove.add(appListAdapter.getFileAt(position));
            }
            showMoveConfirmation();
        } else if (item.getItemId() == R.id.delete) {
            for (Integer position : appListAdapter.getSelectedPositions()) {
                String filePath = appListAdapter.getFileAt(position).getAbsoluteFile().toString();
                filesToMove.add(appListAdapter.getFileAt(position));
            }
            showDeleteConfirmation();
        }
        return true;
    }

    @Override
    public void onItemClicked(int position) {

        // When notification permission is not granted, PermissionX requests every permission in
        // PermissionConstants.getAll, unless a rationale dialog is already pending.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
            if (!permissionRequestPending) {
                PermissionX.init(this)
                        .permissions(PermissionConstants.getAll())
                        .onExplainRequestReason((scope, permissions) -> showPermissionRationale(scope, permissions))
                        .request((granted, permissions, deniedPermissions) -> handlePermissionResult(granted, permissions, deniedPermissions));
            }
        }

        // Both branches toggle the row, so tickClickSequence only advances its counter here.
        if (tickClickSequence()) {
            toggleAppForPosition(position);
        } else {
            toggleAppForPosition(position);
        }
    }

    @Override
    public void onSelectionStarted(int position) {
        selectionActive = true;
    }

    @Override
    public void onSelectionChanged(int count) {
        // The bar is built on the first non-zero count, with menu and background chosen by night
        // mode; later changes only update the title with the new count.
        if (count > 0) {
            if (cabHelper == null) {
                if (themeHelper.isNightMode()) {
                    cabHelper = new ContextualActionBar(this, R.id.cab_stub)
                            .setMenu(R.menu.cab_dark)
                            .setBackground(2131230956)
                            .start(this);
                    cabHelper
                            .getToolbar()
                            .setTitleTextColor(Color.WHITE);
                } else {
                    cabHelper = new ContextualActionBar(this, R.id.cab_stub)
                            .setMenu(R.menu.cab)
                            .setBackground(2131230957)
                            .start(this);
                    cabHelper
                            .getToolbar()
                            .setTitleTextColor(Color.BLACK);
                }
            }
            cabHelper.setTitle(R.string.cab_title_x, count);
        } else if (cabHelper != null && cabHelper.isActive()) {
            cabHelper.finish().reset();
            cabHelper = null;
            selectionActive = false;
        }
    }

    @Override
    public boolean onCabCreated(ContextualActionBar cab, Menu menu) {
        // Hides the regular toolbar while the contextual bar is shown; onCabFinished shows it
        // again.
        getSupportActionBar()
                .hide();
        return true;
    }

    @Override
    public boolean onCabFinished(ContextualActionBar cab) {
        // Also called directly by the confirmation dialogs, so the selection is cleared before the
        // files are processed.
        appListAdapter.clearSelection();
        getSupportActionBar()
                .show();
        return true;
    }

    void deleteSelectedFiles() {
        // An empty queue does nothing. Each queued file is deleted with FileUtils.delete, then the
        // list is rebuilt.
        if (filesToMove.size() != 0) {
            for (int f = 0; f < filesToMove.size(); f++) {
                File fromMove = filesToMove.get(f);
                FileUtils.delete(fromMove);
            }
            // The list is read again from the package manager, so it shows the apps that are
            // still installed.
            loadInstalledApps();
            appListAdapter = new AppListAdapter(this, installedApps, this);
            image_recycler.setAdapter(appListAdapter);
        }

    }

    void moveSelectedFilesToGallery() {
        // Target folder is DCIM/<app name>/Images on external storage; createOrExistsDir makes it
        // when absent.
        String destination = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DCIM + "/" + AppLockSelectionActivity.this.getString(R.string.app_name) + "/" + "Images";
        FileUtils.createOrExistsDir(destination);
        if (thumbnailBytes.size() != 0) {
            // Each entry is written to a file named by the current time in milliseconds, and the
            // file at the same index in filesToMove is deleted, so filesToMove must hold at least
            // as many entries as thumbnailBytes.
            for (int f = 0; f < thumbnailBytes.size(); f++) {
                FileIOUtils.writeFileFromBytesByStream(destination + "/" + System.currentTimeMillis() + ".jpg", thumbnailBytes.get(f));
                File fromMove = filesToMove.get(f);
                FileUtils.delete(fromMove);
                installedApps.remove(thumbnailBytes.get(f));
            }
            appListAdapter = new AppListAdapter(this, installedApps, this);
            image_recycler.setAdapter(appListAdapter);
        }

    }

    /**
     * Shown through PermissionX when the switch is turned on; the dialog is skipped when a
     * fragment with the same tag is already in the fragment manager, so only one copy shows.
     */
    private void showAppLockRationale(final ExplainScope scope, final List permissions) {
        PermissionDialog.PermissionDialogListener listener = new PermissionRationaleCallback(this);
        permissionRationale.setListener(listener);
        permissionRequestPending = true;
        String tag = "PermissionXRationaleDialogFragment";
        if(getSupportFragmentManager().findFragmentByTag(tag) == null) {
            scope.showRequestReasonDialog(permissionRationale);
            lockPreferences.show(true, this);
        }
    }

    private void handleAppLockPermissionResult(boolean granted, List permissions, List deniedPermissions) {
        // Setting false and then true fires the listener twice: first the off path clears the flag
        // and stops the service, then the on path repeats the checks and starts the service again.
        // A denial only shows a toast and leaves the switch as it is.
        if(granted){
            applock_switch.setChecked(false);
            applock_switch.setChecked(true);
        }
        else {
            ToastUtils.showLong(R.string.please_grant_permission_to_proceed);
        }
    }

    /**
     * Same as showAppLockRationale, but with the listener used for requests started from
     * onItemClicked.
     */
    private void showPermissionRationale(final ExplainScope scope, final List permissions) {
        PermissionDialog.PermissionDialogListener listener = new RationaleDismissCallback(this);
        permissionRationale.setListener(listener);
        permissionRequestPending = true;
        String tag = "PermissionXRationaleDialogFragment";
        if(getSupportFragmentManager().findFragmentByTag(tag) == null) {
            scope.showRequestReasonDialog(permissionRationale);
            lockPreferences.show(true, this);
        }
    }

    /**
     * Same handling as handleAppLockPermissionResult, for requests started from onItemClicked.
     */
    private void handlePermissionResult(boolean granted, List permissions, List deniedPermissions) {
        if(granted){
            applock_switch.setChecked(false);
            applock_switch.setChecked(true);
        }
        else {
            ToastUtils.showLong(R.string.please_grant_permission_to_proceed);
        }
    }

    public void loadInstalledApps() {
        // A new list replaces the old one on each call, so an adapter built earlier keeps its own
        // list until it is rebuilt.
        installedApps = new ArrayList<>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Queries activities that answer ACTION_MAIN with CATEGORY_LAUNCHER, that is, the apps
        // shown in a launcher.
        List<ResolveInfo> intentList = packageManager.queryIntentActivities(mainIntent,0);
        for(ResolveInfo info: intentList){
            // This app's own package is left out, so it cannot be listed for locking.
            if(!getPackageName().equals(info.activityInfo.packageName)){
                installedApps.add(info);
            }
        }
    }

    /**
     * Navigation icon is white on the night theme and black on the light one; tapping it acts as
     * the back button.
     */
    void setupToolbar() {
        setSupportActionBar(toolbar);
        if (themeHelper.isNightMode())
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        else
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockSelectionActivity.this.onBackPressed();
            }
        });
    }

    void showMoveConfirmation() {
        // The font is loaded from the app's assets each time the dialog opens. On confirm the
        // contextual bar is closed before the move runs; cancel does nothing.
        Typeface typeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onCabFinished(cabHelper);
                        moveSelectedFilesToGallery();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .title(R.string.confirmmoving)
                .content(R.string.confirmmovingsubtitle, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .theme(Theme.LIGHT)
                .typeface(typeface, typeface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                .show();
    }

    void showDeleteConfirmation() {
        // Same dialog as showMoveConfirmation, but confirming runs deleteSelectedFiles.
        Typeface typeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onCabFinished(cabHelper);
                        deleteSelectedFiles();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .title(R.string.confirmdelete)
                .content(R.string.confirmdeletesubtitle, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .theme(Theme.LIGHT)
                .typeface(typeface, typeface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }

    /**
     * Returns true on the first call, then false five times, then true again: 0 gives true and
     * becomes 1, values 1 to 5 step up to 6 and give false, and 6 resets to 1 and gives true.
     */
    boolean tickClickSequence() {
        if (clickSequence == 0) {
            clickSequence++;
            return true;
        } else if (clickSequence == 6) {
            clickSequence = 1;
            return true;
        } else {
            clickSequence++;
            return false;
        }
    }

    /**
     * Runs whenever the switch changes, including changes made by setChecked in this class. The
     * permission checks come first and return without touching the stored flag.
     * Turning it off asks for no permission: the flag is cleared and the service stopped.
     */
    void onAppLockToggled(boolean turnedOn) {


        // Ask for the missing usage access or overlay permission first
        if(turnedOn && Build.VERSION.SDK_INT >= 21){
            // Refreshes the view model so it reflects the same checks made just below.
            updatePermissionStatus();
            List<?> missing = PermissionUtils.getMissing(this);
            if(missing.isEmpty()){
                showPermissionRequestDialog();
                return;
            }
            if(Build.VERSION.SDK_INT >= 23){
                if (!Settings.canDrawOverlays(this)) {
                    showPermissionRequestDialog();
                    return;
                }
            }
        }

        if (turnedOn) {
            // The request is skipped only when a rationale is pending and its dialog is both added
            // and visible.
            if(!permissionRequestPending || !permissionRationale.isAdded() || !permissionRationale.isVisible()) {
                PermissionX.init(this)
                        .permissions(PermissionConstants.getAll())
                        .onExplainRequestReason((scope, permissions) -> showAppLockRationale(scope, permissions))
                        .request((granted, permissions, deniedPermissions) -> handleAppLockPermissionResult(granted, permissions, deniedPermissions));
            }
            // Enable app lock functionality
            lockPreferences.putBoolean("applock", true);
            // Rows are redrawn so they pick up the new lock flag.
            appListAdapter.notifyDataSetChanged();

            // Same start logic as enableAppLock: a foreground service on API 26 and up, a plain
            // service below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    public void run(){
                        ContextCompat.startForegroundService(AppLockSelectionActivity.this, new Intent(getBaseContext(), checkRunningAppsService.class));
                    }
                });
            }
            else {
                Intent serviceIntent = new Intent(getBaseContext(), checkRunningAppsService.class);
                startService(serviceIntent);
            }

        } else {
            // Disable app lock functionality
            lockPreferences.putBoolean("applock", false);
            appListAdapter.notifyDataSetChanged();
            // Turning off asks for nothing; the service is stopped right away.
            stopService(new Intent(getBaseContext(), checkRunningAppsService.class));
        }
    }

    void toggleAppForPosition(int position) {
        // The adapter's selection state at this position decides lock or unlock. The package name
        // comes from installedApps at the same index, which matches because the adapter is always
        // built from that same list.
        if (appListAdapter.isSelected(position)) {
            appLockManager.lockApp(installedApps.get(position).activityInfo.packageName);
        } else {
            appLockManager.unlockApp(installedApps.get(position).activityInfo.packageName);
        }
        // The refresh is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPermissionRequestDialog() {
        // Nothing is shown while the activity is finishing, and an old dialog is dismissed only
        // when the fragment manager has not saved its state; a failed dismissal is printed and
        // ignored.
        if (!this.isFinishing()) {
            if (!this.getSupportFragmentManager().isStateSaved()) {
                if(rationaleFragment != null){
                    try{
                        rationaleFragment.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        rationaleFragment = new AppPermissionsDialog();
        rationaleFragment.setListener(new AppPermissionsDialog.PermissionChoiceListener() {
            // Opens usage access settings with request code 1 and marks step 1, so the onPause
            // poller can finish that screen once the check passes.
            @Override public void onAllowUsage() {
                Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(usageAccessIntent, 1);
                pendingPermissionStep = 1;
                permissionRequester.show(true, AppLockSelectionActivity.this);
            }

            @Override
            public void onDrawOverOthers() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 0);
                pendingPermissionStep = 0;
                permissionRequester.show(true, AppLockSelectionActivity.this);
            }
        });
        // Closing the dialog by any means re-syncs the switch with the permission checks.
        rationaleFragment.setDismissListener(this::syncSwitchWithPermissions);
        rationaleFragment.show(this.getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onPause() {
        // The poller starts only while a permission request is in progress, that is, when the user
        // has been sent to settings.
        if(permissionRequester.isAskingPermission(this)) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Runs every 100 ms on a background thread, starting at once, until onResume or
            // onDestroy shuts it down. finishActivity closes the settings screen started with the
            // matching request code as soon as its check passes, which returns the user here.
            scheduler.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    if(pendingPermissionStep == 1){
                        if(Build.VERSION.SDK_INT >= 21){
                            List<?> missing = PermissionUtils.getMissing(AppLockSelectionActivity.this);
                            if(!missing.isEmpty()){
                                AppLockSelectionActivity.this.finishActivity(1);
                            }
                        }
                    }else if (pendingPermissionStep == 0) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (Settings.canDrawOverlays(AppLockSelectionActivity.this)) {
                                AppLockSelectionActivity.this.finishActivity(0);
                            }
                        }
                    }
                }
            }, 0, 100, TimeUnit.MILLISECONDS);
        }
        super.onPause();
    }

}
