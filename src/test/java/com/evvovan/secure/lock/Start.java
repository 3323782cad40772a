package com.evvovan.secure.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app under Robolectric as Android does (App first, then one activity) and leaves a PNG of
 * its screen in target/. Not part of the test suite (its name matches no test pattern); run it as the README says:
 * mvn -B test -Dtest=Start -Dscreen=Navigation [-Daction=..] [-Dtype=..] [-Dextras=key=value,..]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "MainActivity");
        Class<?> cls = Class.forName(screen.contains(".") ? screen : "com.evvovan.secure.lock." + screen);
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
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + cls.getSimpleName() + " shows:" + texts);
        Intent next = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null) System.out.println("It starts next: " + next.getComponent());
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

    private static void collectTexts(View view, StringBuilder texts) {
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
