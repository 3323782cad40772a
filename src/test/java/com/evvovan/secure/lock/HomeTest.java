/*
 * Covers the Navigation home screen in three tests. The in-house ad shows one of three icons and
 * links to the matching store page. The agreement dialog shows until ConsentStore records
 * acceptance, and its deny button closes the app. Each tile and drawer item opens its screen once
 * storage is granted. Before every test a ButterKnife flag is reset and consent is marked
 * accepted. start then builds the activity and idles the main looper.
 */
package com.evvovan.secure.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;

import app.dialogs.AgreementDialog;
import db.ConsentStore;

/** The home screen's tiles, in-house ad, agreement dialog and links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void agreed() throws Exception {
        // Without this reset, a click debounced in an earlier test could swallow this test's first
        // tap.
        HomeTestSupport.resetLibraryFlags();
        ConsentStore.setAccepted(app, true);
    }

    private Navigation start() {
        Navigation home = Robolectric.buildActivity(Navigation.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private Intent nextStarted() {
        return HomeTestSupport.nextScreen();
    }

    @Test
    public void showsOneOfTheThreeAdsAndItsStoreLink() {
        Navigation home = start();
        assertEquals(app.getString(R.string.app), ((TextView) home.findViewById(R.id.ad_title)).getText().toString());
        int icon = shadowOf(((android.widget.ImageView) home.findViewById(R.id.ad_icon)).getDrawable()).getCreatedFromResId();
        // The shown icon's resource id tells which ad was picked, and its index selects the
        // expected link. For example, ad_zombie gives index 1 and therefore inhouse_ad_2.
        int index = Arrays.asList(R.drawable.ad_car, R.drawable.ad_zombie, R.drawable.ad_vid).indexOf(icon);
        assertTrue(index >= 0);
        HomeTestSupport.click(home.findViewById(R.id.nav_ad));
        String link = app.getString(new int[]{R.string.inhouse_ad_1, R.string.inhouse_ad_2, R.string.inhouse_ad_3}[index]);
        // The ad opens a market URI that uses the link string as the package id.
        assertEquals("market://details?id=" + link, nextStarted().getDataString());
    }

    @Test
    public void agreementShowsUntilAgreedAndDenyCloses() {
        ConsentStore.setAccepted(app, false);
        Navigation home = start();
        // The agreement dialog is added with an empty tag, which is how the test finds it.
        AgreementDialog dialog = (AgreementDialog) home.getSupportFragmentManager().findFragmentByTag("");
        View content = dialog.getDialog().findViewById(R.id.txtDescription);
        Spanned text = (Spanned) ((TextView) content).getText();
        // Finds where the terms text starts and clicks the ClickableSpan covering its first
        // character.
        int terms = text.toString().indexOf(app.getString(R.string.terms_of_service));
        text.getSpans(terms, terms + 1, ClickableSpan.class)[0].onClick(content);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The started WebViewActivity is built from that intent so the test can see which URL it
        // loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // The WebView is the first child of the content frame.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://vault-docs.example/terms/", shadowOf(view).getLastLoadedUrl());

        dialog.getDialog().findViewById(R.id.coordinatorAgree).performClick();
        assertTrue(ConsentStore.isAccepted(app));
        // Once consent is accepted, a fresh home screen adds no dialog.
        assertNull(start().getSupportFragmentManager().findFragmentByTag(""));

        ConsentStore.setAccepted(app, false);
        home = start();
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("")).getDialog()
                .findViewById(R.id.coordinatorDeny).performClick();
        assertTrue(home.isFinishing());
        // Denying finishes the activity and leaves consent unset.
        assertFalse(ConsentStore.isAccepted(app));
    }

    @Test
    public void tilesOpenTheirScreensOnceGrantedAndToastOnDenial() {
        ShadowEnvironment.addExternalDir("sdcard");
        // An external dir is registered and the all-files app-op is allowed, which leaves the
        // runtime storage permissions as the answers the test controls.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Navigation home = start();
        HomeTestSupport.click(home.findViewById(R.id.nav_photos));
        // Denying the request shows a toast and starts nothing.
        HomeTestSupport.answer(home, false);
        assertEquals(app.getString(R.string.please_grant_permission_to_proceed), HomeTestSupport.latestToast());
        assertNull(nextStarted());

        // From here on both storage permissions are held, so each tap goes straight to its screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One screens list serves both tiles and drawer items, with matching indexes. For example,
        // index 4 pairs nav_moreApps and menu_lock with AppLockSelectionActivity.
        List<Class<?>> screens = Arrays.asList(ShowCase.class, VideoShowCase.class, AudioShowCase.class,
                DocumentsShowCase.class, AppLockSelectionActivity.class, Settings.class);
        int[] tiles = {R.id.nav_photos, R.id.nav_videos, R.id.nav_audio, R.id.nav_documents, R.id.nav_moreApps, R.id.nav_settings};
        for (int i = 0; i < tiles.length; i++) {
            HomeTestSupport.click(home.findViewById(tiles[i]));
            assertEquals(screens.get(i).getName(), nextStarted().getComponent().getClassName());
        }
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.menu_photos, R.id.menu_videos, R.id.menu_audio, R.id.menu_document, R.id.menu_lock, R.id.menu_settings};
        for (int i = 0; i < items.length; i++) {
            // Drawer items are selected by calling the activity's listener directly instead of
            // tapping the menu.
            home.onNavigationItemSelected(drawer.findItem(items[i]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens.get(i).getName(), nextStarted().getComponent().getClassName());
        }
    }
}
