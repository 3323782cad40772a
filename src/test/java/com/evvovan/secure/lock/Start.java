/*
 * Launches one activity of the app under Robolectric, chosen by system properties, and reports
 * what it shows. It grants every permission the manifest requests, shares a file into ShareIntent
 * first if asked, then builds the named screen with an intent made from the properties. It can tap
 * a view, menu item or list row and follow the activity that tap starts. It then lays the window
 * out at 1080 x 1920, prints its visible texts and saves a PNG. settle() runs between steps so
 * background results land before the next step reads the screen; findList and collectTexts walk
 * the view tree depth first.
 */
package com.evvovan.secure.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app under Robolectric as Android does (App first, then one activity) and leaves a PNG of
 * its screen in target/. Not part of the test suite (its name matches no test pattern); run it as the README says:
 * mvn -B test -Dtest=Start -Dscreen=Navigation [-Daction=..] [-Dtype=..] [-Dextras=key=value,..] [-Dshare=file
 * [-Dsharetype=..]] [-Dclick=id name or row]. The app's permissions are granted, as by a user who allowed them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions with every permission the manifest asks for,
        // so all of them are granted before any activity checks one.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        String share = System.getProperty("share");
        if (share != null) {
            // the vault is filled as Android fills it: the file is shared into the app
            String type = System.getProperty("sharetype", "image/jpeg");
            // Only video types get metadata; any other type is shared with the file as it is.
            if (type.startsWith("video/")) {
                // Robolectric decodes no video: its retriever is told the size, length and middle frame a device reads
                ShadowMediaMetadataRetriever.addMetadata(share, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
                ShadowMediaMetadataRetriever.addMetadata(share, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
                ShadowMediaMetadataRetriever.addMetadata(share, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
                Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.DKGRAY);
                // Frame times are in microseconds: 1_000_000 is one second, the middle of the 2000
                // ms duration set above.
                ShadowMediaMetadataRetriever.addFrame(share, 1_000_000, frame);
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType(type)
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share)));
            // Built and set up before the chosen screen, and settled, so the shared file has been
            // taken in before that screen reads it.
            Robolectric.buildActivity(ShareIntent.class, send).setup();
            settle();
        }
        // A short name is tried in the app's package first, so Navigation becomes
        // com.evvovan.secure.lock.Navigation. If no such class exists, the name is loaded as
        // written, as a fully qualified name.
        String screen = System.getProperty("screen", "MainActivity");
        Class<?> cls;
        try {
            cls = Class.forName("com.evvovan.secure.lock." + screen);
        } catch (ClassNotFoundException e) {
            cls = Class.forName(screen);
        }
        Intent intent = new Intent();
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("type") != null) intent.setType(System.getProperty("type"));
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.matches("(file|content)://.*")) intent.putExtra(key, Uri.parse(value));
            else if (value.equals("receiver")) intent.putExtra(key, new ResultReceiver(null));
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        String click = System.getProperty("click");
        if (click != null) {
            // a tap on a view or menu item (by id name) or on a list's row (by number); the screen it opens is shown
            settle();
            // A bare number is a row position in the first RecyclerView found under the window.
            if (click.matches("\\d+")) {
                RecyclerView list = findList(activity.getWindow().getDecorView());
                // measure(0, 0) is UNSPECIFIED both ways; the layout then makes the list bind its
                // rows, since findViewHolderForAdapterPosition only finds rows that are laid out.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                list.findViewHolderForAdapterPosition(Integer.parseInt(click)).itemView.performClick();
            } else {
                // getIdentifier gives 0 for an unknown name. When no view carries the id, it is
                // clicked as a menu item of the activity instead.
                int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
                View view = activity.findViewById(id);
                if (view != null) view.performClick();
                else shadowOf(activity).clickMenuItem(id);
            }
            settle();
            // getNextStartedActivity takes the intent off the queue, so it is not reported again
            // as the next screen below.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component, so it is only printed and the picture stays on
            // the current activity.
            if (opened.getComponent() == null) {
                // another app's viewer (a document) is not here: what it is handed is printed instead
                System.out.println("It hands to another app: " + opened + " " + opened.getData());
            } else {
                cls = Class.forName(opened.getComponent().getClassName());
                // The started intent is handed to a new activity so the picture shows the screen
                // the tap opened; cls now names it, which also changes the file name.
                activity = Robolectric.buildActivity((Class<Activity>) cls, opened).setup().get();
            }
        }
        settle();
        View root = activity.getWindow().getDecorView();
        // EXACTLY on both axes gives the root the full 1080 x 1920 whatever its layout params ask,
        // matching the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + cls.getSimpleName() + " shows:" + texts);
        // peek leaves the intent queued; it shows, for example, a screen that forwards to another
        // as soon as it starts.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("It starts next: " + next.getComponent());
        // For example target/screen-Navigation.png; a second run with the same screen overwrites
        // it.
        File out = new File("target", "screen-" + cls.getSimpleName() + ".png");
        try {
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Picture: " + out.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No picture could be taken here (" + e + "); the texts above are what the screen shows.");
        }
    }

    /** Lets the app's background work end and its results reach the main thread, as a user waits for a screen. */
    private static void settle() throws InterruptedException {
        // idle runs only what is already queued and does not move the clock. Twenty rounds of idle
        // and a 100 ms sleep give background threads about two seconds of real time to post
        // results, and the last idle runs whatever they posted last.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth first in child order: the first RecyclerView found is returned, or null when the tree
     * holds none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped with all its children, so texts in hidden
        // blocks are not reported; empty texts are left out too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
