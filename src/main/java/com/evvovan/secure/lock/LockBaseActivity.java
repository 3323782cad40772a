/*
 * Gives every screen the vault folder paths, the log tag and an interstitial ad slot. It also
 * wraps each activity's base context with ViewPump.
 */
package com.evvovan.secure.lock;

import android.content.Context;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Base of every screen: the vault's storage folders under external storage, the log tag, the
 * interstitial ad the vault screens show when one is loaded, and the ViewPump context that App
 * sets up (so the Calligraphy font applies).
 */
public class LockBaseActivity extends AppCompatActivity {

    public static final String logTag = "SecureLock";

    /**
     * Each vault folder is a dot-named child of this root, so they all live in one place.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory() + "/SecureLock";
    public static final String imagesDir = storageRoot + "/.images";
    public static final String videosDir = storageRoot + "/.videos";
    public static final String thumbnailsDir = storageRoot + "/.thumbnails";
    public static final String intrudersDir = storageRoot + "/.intruders";
    public static final String audiosDir = storageRoot + "/.audios";
    public static final String documentsDir = storageRoot + "/.documents";
    /**
     * Decoded files are written here for playback or viewing.
     */
    public static final String tempDirectory = storageRoot + "/.temp";

    /**
     * Stays null until an ad is loaded into it.
     */
    public InterstitialAd interstitialAd;

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump only reaches inflation when it wraps the context before the activity uses it.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
