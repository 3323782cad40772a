/*
 * Runs the first-launch slide intro. onCreate checks for updates, locks portrait below Android O,
 * configures the intro and adds five slides in display order. When the intro is done, the NEW flag
 * in LockPreferences decides whether the user is sent on to PinSetup.
 */
package com.evvovan.secure.lock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import na.LockPreferences;

import ab.IntroFinishSlide;
import ab.IntroPermissionSlide;
import ab.IntroPinSlide;
import ab.IntroPrivacySlide;
import ab.IntroWelcomeSlide;
import ic.SlideIntroActivity;
import app.update.UpdateChecker;

public class IntroActivity extends SlideIntroActivity {

    public UpdateChecker introHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        introHelper = new UpdateChecker(this);
        introHelper.checkForUpdates();
        // Portrait is forced only below API 26; newer versions keep the default orientation.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        configureIntro();
        addSlide(new IntroWelcomeSlide());
        addSlide(new IntroPrivacySlide());
        addSlide(new IntroPinSlide());
        addSlide(new IntroPermissionSlide());
        addSlide(new IntroFinishSlide());
    }



    @Override
    public void onIntroDone()    {
        super.onIntroDone();
        LockPreferences preferences = new LockPreferences(this);
        // When NEW is false nothing further is started here, and the superclass alone decides what
        // follows.
        if(preferences.getBoolean("NEW")) {
            Intent intent = new Intent(this, PinSetup.class);
            startActivity(intent);
        }
    }

}
