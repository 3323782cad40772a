/*
 * Static helpers shared by the tests in this package. They work through Robolectric shadows and
 * idle the main looper, so work posted by a tap or a permission result has already run when the
 * caller asserts.
 */
package com.evvovan.secure.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import butterknife.internal.DebouncingOnClickListener;

/** Taps, permission answers, started screens and toasts for the home, settings and rationale tests. */
final class HomeTestSupport {

    /** Answers the last runtime permission request an activity made, as the system dialog would. */
    static void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, either all granted or all denied.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On a grant the application also receives the permissions, so later permission checks see
        // them as held.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // These extras, sent with the request's code through the activity's result dispatch, mimic
        // the result the system's permission dialog would deliver.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, data);
        // Runs the callbacks that the result handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast's text (ToastUtils shows it in a custom view). */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. Otherwise it reads the message TextView
        // inside the toast's view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The next screen the app started, passing over the system's permission dialogs. */
    static Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    /** Taps a view and lets the main looper run what the tap posted. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clears a library flag that outlives a test: ButterKnife's static debouncing flag (set back
     * through a handler of the first test's main looper), so each test starts as the app does.
     */
    static void resetLibraryFlags() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the target object is null; setting it to true lets the next
        // click through.
        enabled.setBoolean(null, true);
    }
}
