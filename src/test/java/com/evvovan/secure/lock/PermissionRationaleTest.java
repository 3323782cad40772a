/*
 * Robolectric tests of the camera and storage request made by tapping the intruders entry on the
 * Navigation home screen. Each test makes the system ask for a rationale, denies the request, and
 * then works the rationale dialog that appears. Allowing requests again and, once granted, opens
 * IntruderPhotos. Cancelling opens this app's details page in system settings with a toast, and
 * the next tap is still free to make a new request.
 */
package com.evvovan.secure.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.dialogs.PermissionDialog;
import db.ConsentStore;

/** PermissionX's rationale dialog, as the intruder entry on the home screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRationaleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Library flags are cleared and consent is marked accepted before every test, so each test
        // starts from the same state.
        HomeTestSupport.resetLibraryFlags();
        ConsentStore.setAccepted(app, true);
    }

    private PermissionDialog askIntruderAndDeny(Navigation home) {
        // Makes the shadow report that a rationale should be shown for the camera, the case in
        // which the denial below is expected to lead to the rationale dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        HomeTestSupport.click(home.findViewById(R.id.nav_intruders));
        // One tap requests both permissions in a single request; containsAll also lets it carry
        // others.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)));
        HomeTestSupport.answer(home, false);
        // The dialog is found by the tag that PermissionX's rationale fragment is added under.
        return (PermissionDialog) home.getSupportFragmentManager().findFragmentByTag("PermissionXRationaleDialogFragment");
    }

    @Test
    public void rationaleListsTheNamesAndAllowAsksAgain() {
        Navigation home = Robolectric.buildActivity(Navigation.class).setup().get();
        PermissionDialog dialog = askIntruderAndDeny(home);
        RecyclerView names = dialog.getDialog().findViewById(R.id.recyclerViewPermissionNames);
        // The list is measured and laid out by hand so its child views exist to be read; 500 by
        // 500 pixels is room enough for both rows.
        names.measure(0, 0);
        names.layout(0, 0, 500, 500);
        assertEquals(2, names.getAdapter().getItemCount());
        // Storage is listed first and camera second.
        assertEquals(app.getString(R.string.storage), ((TextView) names.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.camera), ((TextView) names.getChildAt(1)).getText().toString());

        dialog.getPositiveButton().performClick();
        // Runs what the positive button posted to the main looper before the repeated request is
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.answer(home, true);
        assertEquals(IntruderPhotos.class.getName(), HomeTestSupport.nextScreen().getComponent().getClassName());
    }

    @Test
    public void cancelOpensThisAppsSettingsPageAndLaterRequestsAskAgain() {
        Navigation home = Robolectric.buildActivity(Navigation.class).setup().get();
        askIntruderAndDeny(home).getDialog().findViewById(R.id.coordinatorCancel).performClick();
        Intent page = HomeTestSupport.nextScreen();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), page.getData());
        assertEquals(app.getString(R.string.please_grant_permission_to_proceed), HomeTestSupport.latestToast());

        // The request left by the cancelled dialog is kept, so the next tap can be shown to make a
        // new request rather than reuse it.
        ShadowActivity.PermissionsRequest cancelled = shadowOf(home).getLastRequestedPermission();
        HomeTestSupport.click(home.findViewById(R.id.nav_intruders));
        assertNotSame(cancelled, shadowOf(home).getLastRequestedPermission());
    }
}
