/*
 * Drawer screen that applies the night or light theme, builds the drawer and toolbar, shows a
 * random in-house promotion, asks for agreement to the terms, and runs the ads consent update so
 * that the ads SDK starts at most once. Photo, video, audio and document entries pass through
 * checkStoragePermission, which on Android 11 and up may send the user to the all-files access
 * settings. While that screen is open, onPause polls for the grant and closes the screen, and
 * onActivityResult then uses pendingType to rerun the matching PermissionX request. Each
 * PermissionX request explains itself with a PermissionDialog when needed, then opens the matching
 * screen on success or shows a toast on refusal.
 */
package com.evvovan.secure.lock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import na.LockPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import db.ConsentStore;
import app.dialogs.AgreementDialog;
import app.dialogs.PermissionDialog;
import com.permissionx.guolindev.PermissionX;
import promo.InHouseAd;
import com.permissionx.guolindev.request.ExplainScope;
import qa.LockStateChecker;
import util.Permissions;

/**
 * Also the drawer's item listener, so drawer entries and the on-screen tiles reach the same nav_
 * handlers.
 */
public class Navigation extends LockBaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Link suffix of the promotion currently shown; set by showRandomAd and appended to the market
     * link prefix in nav_evolvo_ad.
     */
    String adLink;
    public ActionBarDrawerToggle drawerToggle;
    ArrayList<InHouseAd> inHouseAds;
    /**
     * Guards initAds: getAndSet lets only the first caller start the ads SDK, whether that caller
     * is onCreate or ConsentErrorTask after the consent form closes.
     */
    private final AtomicBoolean adsRequested = new AtomicBoolean(false);
    DrawerLayout drawer;
    /**
     * Polls for all-files access while a permission request is pending; it is created in onPause
     * and shut down in onResume and onDestroy.
     */
    ScheduledExecutorService scheduler;
    /**
     * Holds the permission-pending flag that onPause reads to decide whether to start polling.
     */
    LockPreferences permissionHelper;
    LockStateChecker themeHelper;
    Toolbar toolbar;
    /**
     * Assigned in onCreate before the update request whose success posts ConsentErrorTask, which
     * reads this field.
     */
    ConsentInformation consentInfo;

    /**
     * Media type of the last storage-gated entry tapped: photos, videos, audios or documents.
     * onActivityResult uses it to resume the right flow after the settings screen.
     */
    private String pendingType;
    /**
     * These fields are filled by Navigation_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(com.evvovan.secure.lock.R.id.ad)
    ViewGroup ad;
    @BindView(com.evvovan.secure.lock.R.id.ad_icon)
    ImageView ad_icon;
    @BindView(com.evvovan.secure.lock.R.id.ad_title)
    TextView ad_title;
    @BindView(com.evvovan.secure.lock.R.id.moreapps)
    ImageView moreapps;
    @BindView(com.evvovan.secure.lock.R.id.photo)
    ImageView photo;
    @BindView(com.evvovan.secure.lock.R.id.rateus)
    ImageView rateus;
    @BindView(com.evvovan.secure.lock.R.id.video)
    ImageView video;

    /**
     * Runs the PermissionX storage request for audio. If a reason must be shown,
     * requestAudioPermissions explains it, and the final result goes to onAudioPermissionResult.
     */
    private void checkAudioPermission() {
        PermissionX.init(Navigation.this)
                .permissions(Permissions.storagePermissions())
                .onExplainRequestReason((chain, permissions) ->
                        requestAudioPermissions(chain, permissions))
                .request((granted, permissions, deniedPermissions) ->
                        onAudioPermissionResult(granted, permissions, deniedPermissions));
    }

    final void initAds() {
        // A later call, from whichever path comes second, returns here without starting another
        // thread.
        if (adsRequested.getAndSet(true)) return;
        // MobileAds.initialize runs on a new background thread rather than on the main thread.
        new Thread(this::initMobileAds).start();
    }

    private void requestAudioPermissions(ExplainScope chain, List<String> permissions) {
        // The explanation dialog lists one readable label for the storage permissions it asks for.
        List<String> instructions = new ArrayList<>();
        instructions.add(Permissions.storagePermissionLabel(Navigation.this));
        chain.showRequestReasonDialog(PermissionDialog.Companion.newInstance(instructions, Arrays.asList(Permissions.storagePermissions())));
        // Marks a request as pending so that, if the activity pauses while the system prompt is
        // up, onPause starts polling.
        permissionHelper.setPermissionPending(true, Navigation.this);
    }

    /**
     * Opens AudioShowCase when every requested permission was granted; otherwise shows a long
     * toast asking for the permission.
     */
    private static void onAudioPermissionResult(boolean granted, List<String> permissions, List<String> deniedPermissions) {
        if (granted) {
            com.blankj.utilcode.util.ActivityUtils.startActivity(AudioShowCase.class);
        } else ToastUtils.showLong(com.evvovan.secure.lock.R.string.please_grant_permission_to_proceed);
    }

    private void checkDocumentPermission() {
        PermissionX.init(Navigation.this)
                .permissions(Permissions.storagePermissions())
                .onExplainRequestReason((chain, permissions) ->
                        requestDocumentPermissions(chain, permissions))
                .request((granted, permissions, deniedPermissions) ->
                        onDocumentPermissionResult(granted, permissions, deniedPermissions));

    }

    private void checkPhotoPermission() {
        PermissionX.init(Navigation.this)
                .permissions(Permissions.storagePermissions())
                .onExplainRequestReason((chain, permissions) ->
                        requestPhotoPermissions(chain, permissions))
                .request((granted, permissions, deniedPermissions) ->
                        onPhotoPermissionResult(granted, permissions, deniedPermissions));
    }

    private void checkVideoPermission() {
        PermissionX.init(Navigation.this)
                .permissions(Permissions.storagePermissions())
                .onExplainRequestReason((chain, permissions) ->
                        requestVideoPermissions(chain, permissions))
                .request((granted, permissions, deniedPermissions) ->
                        onVideoPermissionResult(granted, permissions, deniedPermissions));
    }

    /**
     * The intruder explanation names both storage and camera, matching the intruder permission set
     * passed to the dialog.
     */
    private void requestIntruderPermissions(ExplainScope chain, List<String> permissions) {
        List<String> instructions = new ArrayList<>();
        instructions.add(Permissions.storagePermissionLabel(Navigation.this));
        instructions.add(getString(com.evvovan.secure.lock.R.string.camera));
        chain.showRequestReasonDialog(PermissionDialog.Companion.newInstance(instructions, Arrays.asList(Permissions.intruderPermissions())));
        permissionHelper.setPermissionPending(true, Navigation.this);
    }

    private void onIntruderPermissionResult(boolean granted, List<String> permissions, List<String> deniedPermissions) {
        // Clears the flag set in checkIntruderPermission so that the next pause does not start
        // polling.
        permissionHelper.setPermissionPending(false, Navigation.this);
        if (granted) {
            com.blankj.utilcode.util.ActivityUtils.startActivity(IntruderPhotos.class);
        } else ToastUtils.showLong(com.evvovan.secure.lock.R.string.please_grant_permission_to_proceed);
    }

    private void checkIntruderPermission() {
        // The flag is set before the request starts, so a pause caused by the system permission
        // prompt already counts as pending.
        permissionHelper.setPermissionPending(true, Navigation.this);
        PermissionX.init(Navigation.this)
                .permissions(Permissions.intruderPermissions())
                .onExplainRequestReason((chain, permissions) ->
                        requestIntruderPermissions(chain, permissions))
                .request((granted, permissions, deniedPermissions) ->
                        onIntruderPermissionResult(granted, permissions, deniedPermissions));
    }

    private void requestDocumentPermissions(ExplainScope chain, List<String> permissions) {
        List<String> instructions = new ArrayList<>();
        instructions.add(Permissions.storagePermissionLabel(Navigation.this));
        chain.showRequestReasonDialog(PermissionDialog.Companion.newInstance(instructions, Arrays.asList(Permissions.storagePermissions())));
        permissionHelper.setPermissionPending(true, Navigation.this);
    }

    private static void onDocumentPermissionResult(boolean granted, List<String> permissions, List<String> deniedPermissions) {
        if (granted) {
            com.blankj.utilcode.util.ActivityUtils.startActivity(DocumentsShowCase.class);
        } else ToastUtils.showLong(com.evvovan.secure.lock.R.string.please_grant_permission_to_proceed);
    }

    /**
     * Photo and video screens are started through this activity's own startActivity, unlike the
     * audio and document handlers.
     */
    private void onPhotoPermissionResult(boolean granted, List<String> permissions, List<String> deniedPermissions) {
        if (granted) {
            startActivity(new Intent(Navigation.this, ShowCase.class));
        } else ToastUtils.showLong(com.evvovan.secure.lock.R.string.please_grant_permission_to_proceed);
    }

    private void onVideoPermissionResult(boolean granted, List<String> permissions, List<String> deniedPermissions) {
        if (granted) {
            startActivity(new Intent(Navigation.this, VideoShowCase.class));
        } else ToastUtils.showLong(com.evvovan.secure.lock.R.string.please_grant_permission_to_proceed);
    }

    private void requestPhotoPermissions(ExplainScope chain, List<String> permissions) {
        List<String> instructions = new ArrayList<>();
        instructions.add(Permissions.storagePermissionLabel(Navigation.this));
        chain.showRequestReasonDialog(PermissionDialog.Companion.newInstance(instructions, Arrays.asList(Permissions.storagePermissions())));
        permissionHelper.setPermissionPending(true, Navigation.this);
    }

    private void requestVideoPermissions(ExplainScope chain, List<String> permissions) {
        List<String> instructions = new ArrayList<>();
        instructions.add(Permissions.storagePermissionLabel(Navigation.this));
        chain.showRequestReasonDialog(PermissionDialog.Companion.newInstance(instructions, Arrays.asList(Permissions.storagePermissions())));
        permissionHelper.setPermissionPending(true, Navigation.this);
    }

    private static void onMobileAdsInitialized(InitializationStatus status) {
    }

    private static void onAdsReady() {
    }

    /**
     * Runs on the background thread from initAds; the follow-up step is posted back to the main
     * thread with runOnUiThread.
     */
    private void initMobileAds() {
        MobileAds.initialize(this, Navigation::onMobileAdsInitialized);
        runOnUiThread(Navigation::onAdsReady);
    }

    private void launchAudioFlow() {
        checkAudioPermission();
    }

    private void launchDocumentFlow() {
        checkDocumentPermission();
    }

    private void launchPhotoFlow() {
        checkPhotoPermission();
    }

    private void launchVideoFlow() {
        checkVideoPermission();
    }

    private void scheduleAdsInit() {
        // new Handler() binds to the current thread's looper, and ConsentErrorTask runs on it 300
        // ms after the consent information update succeeds.
        new Handler().postDelayed(new ConsentErrorTask(this), 300L);
    }

    private static void logAdsError(FormError error) {
        Log.w(logTag, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }

    private static void onPermissionDenied(MaterialDialog dialog, DialogAction which) {
    }

    /**
     * Positive button of the storage dialog. It first tries the per-app all-files access screen
     * for this package, and if starting that throws, it falls back to the general all-files access
     * list.
     */
    private void requestAllFilesAccess(MaterialDialog dialog, DialogAction which) {
        try {
            Uri uri = Uri.parse(String.format("package:%s", "com.evvovan.secure.lock"));
            // Request code 1 is the one the onPause poller passes to finishActivity to close this
            // settings screen once access is granted.
            Navigation.this.startActivityForResult(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri), 1);
            // Both branches set the pending flag, so onPause, which runs as the settings screen
            // covers this activity, starts polling.
            permissionHelper.setPermissionPending(true, Navigation.this);
        } catch (Exception ex) {
            Intent intent = new Intent();
            intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
            Navigation.this.startActivityForResult(intent, 1);
            permissionHelper.setPermissionPending(true, Navigation.this);
        }
    }

    private void showConsentDialog() {
        // Shown from onCreate until ConsentStore records acceptance; it cannot be cancelled, so
        // the user must either agree or deny.
        AgreementDialog dialog = new AgreementDialog();
        dialog.show(Navigation.this.getSupportFragmentManager(), "");
        dialog.setCancelable(false);

        dialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onPrivacyPolicyClick() {
                // Policy and terms pages open inside WebViewActivity through the url extra.
                Intent intent = new Intent(Navigation.this, WebViewActivity.class);
                intent.putExtra("url", "https://vault-docs.example/privacy/");
                startActivity(intent);
            }

            @Override
            public void onDeny() {
                // Denying finishes the activity without storing anything, so the dialog appears
                // again on the next launch.
                finish();
            }

            @Override
            public void onAgree() {
                // Storing acceptance keeps onCreate from showing this dialog on later launches.
                ConsentStore.setAccepted(Navigation.this, true);
            }

            @Override
            public void onTermsClick() {
                Intent intent = new Intent(Navigation.this, WebViewActivity.class);
                intent.putExtra("url", "https://vault-docs.example/terms/");
                startActivity(intent);
            }
        });
    }

    /**
     * Gate for the media entries: below Android 11, or when all-files access is already granted,
     * grant runs at once. Otherwise a dialog offers the settings screen and grant is not kept;
     * after the screen returns, onActivityResult uses pendingType to rerun the matching permission
     * check.
     */
    private void checkStoragePermission(final PermissionGrant grant, String type) {
        // Recorded before any branch, so pendingType always names the latest entry tapped, even
        // when access is already granted.
        pendingType = type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If the activity is finishing, this condition fails and grant runs even without
            // all-files access.
            if (!Environment.isExternalStorageManager() && !isFinishing()) {
                // The dialog's title and content both use this font loaded from the app's assets.
                Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                        "fonts/AppFont.ttf");
                new MaterialDialog.Builder(this)
                        .onPositive(this::requestAllFilesAccess)
                        .onNegative(Navigation::onPermissionDenied)
                        .title(com.evvovan.secure.lock.R.string.permission_needed)
                        .content(com.evvovan.secure.lock.R.string.permission_content, true)
                        .positiveText(com.evvovan.secure.lock.R.string.continue_text)
                        .theme(Theme.LIGHT)
                        .typeface(typeface, typeface)
                        .contentGravity(GravityEnum.START)
                        .titleGravity(GravityEnum.START)
                        .cancelable(true)
                        .btnSelector(com.evvovan.secure.lock.R.drawable.md_btn_selector_custom, DialogAction.POSITIVE)
                        .show();
            } else {
                grant.onAccessGranted();
            }
        } else {
            grant.onAccessGranted();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result takes this path whatever its requestCode or resultCode; access is checked
        // again rather than read from the result.
        try {
            String type = pendingType;
            int selector = -1;
            // Maps the stored type to a selector; for example, videos gives 1, which leads to
            // checkVideoPermission. If no storage entry was tapped, pendingType is null, the
            // string switch throws NullPointerException, and the catch below prints it.
            switch (type) {
                case "photos":
                    selector = 0;
                    break;
                case "videos":
                    selector = 1;
                    break;
                case "audios":
                    selector = 2;
                    break;
                case "documents":
                    selector = 3;
                    break;
                default:
                    break;
            }
            switch (selector) {
                case 0:
                    // Below Android 11, or if the user returned without granting access, nothing
                    // runs and the user must tap the entry again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            checkPhotoPermission();
                        }
                    }
                    break;
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            checkVideoPermission();
                        }
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            checkAudioPermission();
                        }
                    }
                    break;
                case 3:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            checkDocumentPermission();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Transparent status bar on Lollipop and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        }

        themeHelper = new LockStateChecker(this);
        // The theme is applied before setContentView so the inflated views take the night or light
        // style.
        if (themeHelper.isNightMode()) {
            themeHelper.applyTheme(com.evvovan.secure.lock.R.style.AppTheme_Base_Night);
        } else themeHelper.applyTheme(com.evvovan.secure.lock.R.style.AppTheme_Base_Light);

        setContentView(com.evvovan.secure.lock.R.layout.activity_navigation);
        super.onCreate(savedInstanceState);
        // Binding comes after setContentView because it looks up views in the inflated layout.
        ButterKnife.bind(Navigation.this);
        permissionHelper = new LockPreferences(this);
        // Resets the pending flag so that a request left pending by an earlier session does not
        // start polling on the first pause.
        permissionHelper.setPermissionPending(false, Navigation.this);

        // The list must be built before showRandomAd, which picks from it.
        loadInHouseAds();
        showRandomAd();

        toolbar = findViewById(com.evvovan.secure.lock.R.id.nav_toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(com.evvovan.secure.lock.R.id.drawerLayout);
        // The toggle links the toolbar's home button to the drawer; syncState sets the icon to
        // match the drawer's current state.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, com.evvovan.secure.lock.R.string.open, com.evvovan.secure.lock.R.string.close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        NavigationView navigationView = findViewById(com.evvovan.secure.lock.R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        if (themeHelper.isNightMode())
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(com.evvovan.secure.lock.R.color.colorPrimary));
        else
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorPrimaryNight));

        // Ask for agreement to the terms until it has been given.
        if (!ConsentStore.isAccepted(this)) {
            showConsentDialog();
        }

        // Request a consent info update; on success the consent form follows after a short delay.
        final ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        // On success, scheduleAdsInit posts the consent form step; on failure, logAdsError only
        // logs, and ads start only if the check below passes.
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                this::scheduleAdsInit,
                Navigation::logAdsError);

        // Start ads right away if they may already be requested.
        if (consentInfo.canRequestAds()) {
            // If consent was stored in an earlier session, ads start here and the later call from
            // ConsentErrorTask returns early.
            initAds();
        }

    }

    @Override
    protected void onDestroy() {
        if (scheduler != null) {
            // Stops any poller still running when the activity is destroyed without another
            // resume.
            scheduler.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home button press to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Only when a permission request is pending, for instance while the all-files settings
        // screen or a system prompt covers this activity.
        if (permissionHelper.isPermissionPending(Navigation.this)) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Polls every 100 ms, starting at once. On Android 11 and up, once access is granted
            // it closes the activity started with request code 1 and stops itself, bringing the
            // user back here. Below Android 11, each tick does nothing until onResume shuts the
            // poller down.
            scheduler.scheduleAtFixedRate
                    (new Runnable() {
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                if (Environment.isExternalStorageManager()) {
                                    Log.e("dekh", "gave permission");
                                    Navigation.this.finishActivity(1);
                                    scheduler.shutdown();
                                } else {
                                    Log.d("dekh", "not permission");
                                }
                            }

                        }

                    }, 0, 100, TimeUnit.MILLISECONDS);
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator again once the activity's state has been restored, so it matches a
        // drawer that is already open.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        // Returning to this screen stops the poller, whether or not access was granted.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onResume();
        // A new random promotion is picked on every resume.
        showRandomAd();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer items reuse the tile handlers, so photos, videos, audio and documents pass
        // through the same storage gate.
        int id = item.getItemId();
        if (id == com.evvovan.secure.lock.R.id.menu_photos)
            nav_photos();
        else if (id == com.evvovan.secure.lock.R.id.menu_videos)
            nav_videos();
        else if (id == com.evvovan.secure.lock.R.id.menu_lock)
            nav_lockApps();
        else if (id == com.evvovan.secure.lock.R.id.menu_audio)
            nav_audio();
        else if (id == com.evvovan.secure.lock.R.id.menu_document)
            nav_document();
        else if (id == com.evvovan.secure.lock.R.id.menu_intruder)
            nav_intruder();
        else if (id == com.evvovan.secure.lock.R.id.menu_rate)
            nav_rateus();
        else if (id == com.evvovan.secure.lock.R.id.menu_settings)
            startActivity(new Intent(Navigation.this, Settings.class));
        else if (id == com.evvovan.secure.lock.R.id.menu_privacy)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vault-docs.example/privacy/")));
        // Closes the drawer and reports the item as handled for every id, including ids that match
        // no branch.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    void showRandomAd() {
        int size = inHouseAds.size();
        // nextInt(size) returns 0 to size-1, so with the three entries from loadInHouseAds x is 0,
        // 1 or 2. An empty list would make nextInt throw IllegalArgumentException.
        int x = new Random().nextInt(size);
        InHouseAd ietm = inHouseAds.get(x);

        ad_title.setText(ietm.getTitle());
        ad_icon.setImageResource(ietm.getIcon());
        // Kept for nav_evolvo_ad, which opens the promotion this card currently shows.
        adLink = ietm.getLink();
    }

    /**
     * Rebuilds the list on each call; each entry takes the shared app string, its own inhouse_ad
     * string and a drawable.
     */
    void loadInHouseAds() {

        inHouseAds = new ArrayList<>();

        inHouseAds.add(new InHouseAd(
                getString(com.evvovan.secure.lock.R.string.app),
                getString(com.evvovan.secure.lock.R.string.inhouse_ad_1),
                com.evvovan.secure.lock.R.drawable.ad_car));

        inHouseAds.add(new InHouseAd(
                getString(com.evvovan.secure.lock.R.string.app),
                getString(com.evvovan.secure.lock.R.string.inhouse_ad_2),
                com.evvovan.secure.lock.R.drawable.ad_zombie));

        inHouseAds.add(new InHouseAd(
                getString(com.evvovan.secure.lock.R.string.app),
                getString(com.evvovan.secure.lock.R.string.inhouse_ad_3),
                com.evvovan.secure.lock.R.drawable.ad_vid));

    }

    @OnClick
    void nav_ad() {
    }

    @OnClick
    void nav_audio() {
        // The method reference becomes the PermissionGrant that runs when storage access is
        // already available.
        checkStoragePermission(this::launchAudioFlow, "audios");
    }

    @OnClick
    void nav_document() {
        checkStoragePermission(this::launchDocumentFlow, "documents");
    }

    @OnClick
    void nav_evolvo_ad() {
        // The market link prefix is joined with adLink from the promotion currently shown.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(com.evvovan.secure.lock.R.string.rateus_market_link) + adLink));
        startActivity(intent);
    }

    @OnClick
    void nav_intruder() {
        // Skips the storage gate and pendingType and goes straight to the PermissionX request.
        checkIntruderPermission();
    }

    @OnClick
    void nav_lockApps() {
        Intent intent = new Intent(this, AppLockSelectionActivity.class);
        startActivity(intent);
    }

    @OnClick
    void nav_photos() {
        checkStoragePermission(this::launchPhotoFlow, "photos");
    }

    @OnClick
    void nav_rateus() {
        try {
            // If no app handles the market link, startActivity throws and the catch opens the
            // store's web page for this package instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(com.evvovan.secure.lock.R.string.rateus_market_link) + getApplicationContext().getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
            startActivity(intent);
        }
    }

    @OnClick
    void nav_settings() {
        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
    }

    @OnClick
    void nav_videos() {
        checkStoragePermission(this::launchVideoFlow, "videos");
    }

    /**
     * Callback that a storage-gated entry passes to checkStoragePermission; it runs only when no
     * all-files access step is needed.
     */
    @FunctionalInterface
    public interface PermissionGrant {
        void onAccessGranted();
    }
}
