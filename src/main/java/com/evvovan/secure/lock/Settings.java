/*
 * Settings screen for the lock app. It reads boolean flags from LockPreferences into switches and
 * writes each switch change back under the same key. onCreate applies the night or light theme
 * before inflating the layout. It then binds the views through ButterKnife, syncs the switches
 * with refreshSwitches, and only after that attaches the change listeners. Turning on stealth or
 * alerts first asks for runtime permissions and turns the switch back off when they are refused.
 * The day/night switch stores DARK_THEME and recreates the activity once its animation ends, and a
 * privacy options row is shown only when the consent SDK reports it as required.
 */
package com.evvovan.secure.lock;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.evvovan.secure.lock.DayNightSwitch.DayNightSwitch;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import na.LockPreferences;

import qa.OnDayNightChangeListener;
import qa.LockStateChecker;

import java.util.Objects;

import app.dialogs.PermissionDialog;

import com.permissionx.guolindev.PermissionX;

import com.permissionx.guolindev.request.ExplainScope;

public class Settings extends LockBaseActivity {

    @BindView(R.id.dayornight)
    DayNightSwitch dayNightSwitch;

    @BindView(R.id.use_alert)
    SwitchButton use_alert;
    @BindView(R.id.use_pattern)
    SwitchButton use_pattern;
    @BindView(R.id.pattern_visible)
    SwitchButton pattern_visible;
    @BindView(R.id.use_pin)
    SwitchButton use_pin;
    @BindView(R.id.use_fingerprint)
    SwitchButton use_fprint;
    @BindView(R.id.use_stealth)
    SwitchButton use_stealth;
    @BindView(R.id.use_default_code)
    SwitchButton use_default_code;
    @BindView(R.id.use_pin_code)
    SwitchButton use_pin_code;
    /**
     * Tapping this label switches the default locale to French.
     */
    @BindView(R.id.fr_lang)
    TextView textView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Option groups whose visibility follows their switch: pattern_settings with use_pattern,
     * pin_settings with use_pin, stealth_settings with use_stealth.
     */
    @BindView(R.id.pattern_settings)
    View pattern_settings;
    @BindView(R.id.pin_settings)
    View pin_settings;
    @BindView(R.id.stealth_settings)
    View stealth_settings;
    /**
     * Row holding the fingerprint switch, dimmed by refreshSwitches when no fingerprint hardware
     * is available.
     */
    @BindView(R.id.use_fingerprint_layout)
    View FprintLayout;
    @BindView(R.id.settings_progress)
    ProgressBar progressBar;

    /**
     * Created in onCreate before the layout is set; setupToolbar, refreshSwitches and the
     * day/night listener all read it, so they must run after that assignment.
     */
    LockStateChecker themeHelper;
    /**
     * Replaced on every isPrivacyUpdateRequired call, so it always reflects the latest query.
     */
    private com.google.android.ump.ConsentInformation privacyStatus;

    @BindView(R.id.linearUpdatePrivacyOptions)
    LinearLayout linearUpdatePrivacyOptions;

    /**
     * Carries no id here; Settings_ViewBinding attaches it to the change_pattern view's click.
     */
    @OnClick
    void change_pattern(){
        startActivity(new Intent(Settings.this, PatternSetup.class));
    }

    @OnClick
    void change_pin(){
        startActivity(new Intent(Settings.this, PinSetup.class));
    }

    @OnClick
    void change_ques(){
        startActivity(new Intent(Settings.this, SecurityQuestion.class));
    }

    /**
     * Any failure to start the browser intent, such as no app handling ACTION_VIEW for the URL,
     * ends in a short toast instead of a crash.
     */
    @OnClick
    void privacy_policy() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/privacy/")));
        } catch (Exception e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    void tutorial() {
        startActivity(new Intent(this, IntroActivity.class));
    }

    /**
     * Queries the User Messaging Platform on each call; only the REQUIRED status counts as true,
     * so other statuses such as not required or unknown return false.
     */
    public boolean isPrivacyUpdateRequired() {
        privacyStatus = com.google.android.ump.UserMessagingPlatform.getConsentInformation(this);

        return privacyStatus.getPrivacyOptionsRequirementStatus() == com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    private static void onPrivacyOptionsResult(com.google.android.ump.FormError formError) {

    }

    /**
     * Opens the consent form only when it is still required at click time, so a stale row shown
     * earlier does nothing once the requirement has lapsed.
     */
    private void showPrivacyOptions(View view) {
        if (isPrivacyUpdateRequired()) {
            com.google.android.ump.UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> onPrivacyOptionsResult(formError));
        }

    }

    /**
     * The back arrow colour is chosen to contrast with the active theme: white on night, black on
     * light.
     */
    void setupToolbar(){
        setSupportActionBar(toolbar);
        if(themeHelper.isNight()){
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        }
        else{
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Pushes stored flags into the switches and their option groups. In onCreate it runs before
     * any change listener is attached, so no listener exists yet to react to these setChecked
     * calls.
     */
    public void refreshSwitches(){
        LockPreferences prefs = new LockPreferences(this);
        if(!themeHelper.isNight()){
            dayNightSwitch.setIsNight(false, true);
        }
        else
            dayNightSwitch.setIsNight(true, true);

        // Without fingerprint support the stored FPRINT value is ignored; the switch is forced
        // off, disabled, and its row drawn at half opacity.
        xa.FingerprintHelper info = new xa.FingerprintHelper(this);
        if (info.isAvailable()) {
            if(prefs.getBoolean("FPRINT")){
                use_fprint.setChecked(true);
            }
            else use_fprint.setChecked(false);

        }
        else {
            this.FprintLayout.setAlpha(0.5f);
            use_fprint.setChecked(false);
            use_fprint.setEnabled(false);
        }

        // Each flag maps to its switch's checked state, and for UPATTERN, UPIN and STEALTH also to
        // the visibility of the matching option group.
        if(prefs.getBoolean("UPATTERN")){
            use_pattern.setChecked(true);
            pattern_settings.setVisibility(View.VISIBLE);
        }
        else {
            use_pattern.setChecked(false);
            pattern_settings.setVisibility(View.GONE);
        }
        if(prefs.getBoolean("UPIN")){
            use_pin.setChecked(true);
            pin_settings.setVisibility(View.VISIBLE);
        }
        else {
            use_pin.setChecked(false);
            pin_settings.setVisibility(View.GONE);
        }
        if(prefs.getBoolean("ALERTS")){
            use_alert.setChecked(true);
        }
        else{
            use_alert.setChecked(false);
        }
        if(prefs.getBoolean("STEALTH")){
            use_stealth.setChecked(true);
            stealth_settings.setVisibility(View.VISIBLE);
        }
        else {
            use_stealth.setChecked(false);
            stealth_settings.setVisibility(View.GONE);
        }
        if(prefs.getBoolean("DEFAULTCODE")){
            use_default_code.setChecked(true);
        }
        else {
            use_default_code.setChecked(false);
        }
        if(prefs.getBoolean("PINCODE")){
            use_pin_code.setChecked(true);
        }
        else {
            use_pin_code.setChecked(false);
        }
        if(prefs.getBoolean("PVISIBLE")){
            pattern_visible.setChecked(true);
        }
        else {
            pattern_visible.setChecked(false);
        }
    }
    /**
     * Order matters here: theme first, then layout, bind, switch sync, toolbar, and finally
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Captured by every listener below, so all writes go through this one instance.
        LockPreferences prefs = new LockPreferences(Settings.this);
        themeHelper = new LockStateChecker(this);
        // The theme has to be applied before setContentView so the inflated views pick up its
        // attributes.
        if (themeHelper.isNight()) {
            themeHelper.applyTheme(R.style.AppTheme_Base_Night);
        } else {
            themeHelper.applyTheme(R.style.AppTheme_Base_Light);
        }

        setContentView(R.layout.activity_settings);
    super.onCreate(savedInstanceState);

    // Binding must come before refreshSwitches and setupToolbar, which dereference the bound
    // views.
    ButterKnife.bind(this);
    refreshSwitches();
        setupToolbar();
        // DARK_THEME is saved at once, but the theme change and recreate wait for the switch
        // animation to finish, through an animation listener swapped in on each change.
        dayNightSwitch.setListener(new OnDayNightChangeListener() {
        @Override
        public void onChange(boolean isNight) {

            if (isNight) {
                prefs.putBoolean("DARK_THEME", true);

                dayNightSwitch.setAnimListener(new qa.DayNightAnimListener() {
                    @Override
                    public void onAnimUpdate(float fraction) {

                    }

                    @Override
                    public void onAnimStart() {

                    }

                    @Override
                    public void onAnimEnd() {

                        themeHelper.setNight(true);
                        themeHelper.applyTheme(R.style.AppTheme_Base_Night);
                        recreate();
                    }
                });
            }
            // Exactly one of the two branches runs, because isNight is either true or false.
            if (!isNight) {
                prefs.putBoolean("DARK_THEME", false);

                dayNightSwitch.setAnimListener(new qa.DayNightAnimListener() {
                    @Override
                    public void onAnimUpdate(float fraction) {

                    }

                    @Override
                    public void onAnimStart() {

                    }

                    @Override
                    public void onAnimEnd() {

                        themeHelper.setNight(false);
                        themeHelper.applyTheme(R.style.AppTheme_Base_Light);
                        recreate();
                    }
                });
            }

        }




    });

        textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Sets the French locale as the JVM default and on the base context's resources; the
            // views already on screen are not reinflated here.
            String lang = "fr";
            final Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }
    });

        // Stealth needs CALL_PHONE and PROCESS_OUTGOING_CALLS. STEALTH is saved as true only in
        // onSucceed; on refusal the switch is unchecked and nothing is stored for the true case.
        use_stealth.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {

            if(isChecked){
                com.yanzhenjie.permission.AndPermission.with(Settings.this)
                        .permission(Manifest.permission.CALL_PHONE, Manifest.permission.PROCESS_OUTGOING_CALLS)
                        .callback(new com.yanzhenjie.permission.PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> permissions) {

                                prefs.putBoolean("STEALTH", true);
                                stealth_settings.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> permissions) {

                                use_stealth.setChecked(false);
                            }
                        })
                        .start();

            }
            else {
                prefs.putBoolean("STEALTH", false);
                stealth_settings.setVisibility(View.GONE);
            }
        }
    });

        // The default code, pin code, fingerprint and pattern visibility switches each store their
        // state directly under their flag, with no extra checks.
        use_default_code.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(isChecked){
                prefs.putBoolean("DEFAULTCODE", true);
            }
            if(!isChecked){
                prefs.putBoolean("DEFAULTCODE", false);
            }
        }
    });
        use_pin_code.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(isChecked){
                prefs.putBoolean("PINCODE", true);
            }
            if(!isChecked){
                prefs.putBoolean("PINCODE", false);
            }
        }
    });
        use_fprint.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(isChecked){
                prefs.putBoolean("FPRINT", true);
            }
            if(!isChecked){
                prefs.putBoolean("FPRINT", false);
            }
        }
    });
        // Turning on the pattern option also reveals its settings group, and turning it off hides
        // the group.
        use_pattern.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(isChecked){

                // A stored pattern equal to the literal string "null" means none has been set yet,
                // so the setup screen opens; UPATTERN is still saved as true right after.
                if (Objects.equals(prefs.getString("PATTERN"), "null")) {
                    startActivity(new Intent(Settings.this, PatternSetup.class));
                }
                prefs.putBoolean("UPATTERN", true);
                pattern_settings.setVisibility(View.VISIBLE);
            }
            if(!isChecked){
                prefs.putBoolean("UPATTERN", false);
                pattern_settings.setVisibility(View.GONE);
            }
        }
    });
        pattern_visible.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(isChecked){
                prefs.putBoolean("PVISIBLE", true);
            }
            if(!isChecked){
                prefs.putBoolean("PVISIBLE", false);
            }
        }
    });
        // Turning on the PIN option sets UPIN and shows the PIN settings group; turning it off
        // clears UPIN and hides the group.
        use_pin.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(isChecked){
                prefs.putBoolean("UPIN", true);
                pin_settings.setVisibility(View.VISIBLE);
            }
            if(!isChecked){
                prefs.putBoolean("UPIN", false);
                pin_settings.setVisibility(View.GONE);
            }
        }
    });
        // Intruder alerts require the permissions from util.Permissions.intruderPermissions,
        // requested through PermissionX.
        use_alert.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
        // Called when PermissionX decides a rationale is needed. It shows a dialog naming storage
        // and camera, then records in preferences that permissions were requested.
        private void showPermissionReason(LockPreferences prefs, ExplainScope chain, List list) {
            List<String> rationaleList = new ArrayList();
            rationaleList.add(util.Permissions.storagePermissionLabel(Settings.this));
            rationaleList.add(getString(R.string.camera));
            chain.showRequestReasonDialog(PermissionDialog.Companion.newInstance(rationaleList, Arrays.asList(util.Permissions.intruderPermissions())));
            prefs.setPermissionRequested(true, Settings.this);
        }

        // ALERTS becomes true only when every requested permission was granted. Any denial shows a
        // long toast, unchecks the switch and stores false.
        private void onPermissionResult(LockPreferences prefs, boolean allGranted, List grantedList, List deniedList) {
            if (allGranted) {
                prefs.putBoolean("ALERTS", true);
            } else {
                ToastUtils.showLong(R.string.please_grant_permission_to_enable_this_feature);
                use_alert.setChecked(false);
                prefs.putBoolean("ALERTS", false);
            }
        }
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if(isChecked){
                // Builds the request fresh on each check, with the rationale and result handled by
                // the helpers above.
                PermissionX.init(Settings.this).permissions(util.Permissions.intruderPermissions()).onExplainRequestReason((chain, list) -> showPermissionReason(prefs, chain, list)).request((allGranted, grantedList, deniedList) -> onPermissionResult(prefs, allGranted, grantedList, deniedList));

            }
            else{
                prefs.putBoolean("ALERTS", false);
            }
        }
    });

        // Show the privacy options entry only when the consent form requires it
        if (isPrivacyUpdateRequired()) {
            linearUpdatePrivacyOptions.setVisibility(View.VISIBLE);
        }
        else {
            linearUpdatePrivacyOptions.setVisibility(View.GONE);
        }
    // The click handler checks the requirement again rather than trusting the visibility chosen
    // above.
    linearUpdatePrivacyOptions.setOnClickListener(view -> showPrivacyOptions(view));
    }
}
