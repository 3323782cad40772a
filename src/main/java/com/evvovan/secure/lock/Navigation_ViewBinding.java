/*
 * ButterKnife binder for Navigation. The constructor looks up the promotion card, its title and
 * icon, and the photo, video, more-apps and rate-us images within the root view, and stores them
 * in the activity's fields. It also attaches debounced click listeners that call the activity's
 * handler for each tile, keeping each tile's view in its own field; unbind guards against a second
 * call.
 */
package com.evvovan.secure.lock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Navigation_ViewBinding implements Unbinder {
    private Navigation target;
    private View adView;
    private View photosView;
    private View videosView;
    private View moreAppsView;
    private View rateUsView;
    private View intrudersView;
    private View audioView;
    private View documentsView;
    private View evolvoAdView;
    private View settingsView;

    /**
     * Each required lookup throws, naming the quoted field or method, if its id is absent from the
     * inflated layout, so every id referenced here must exist in the Navigation layout.
     */
    public Navigation_ViewBinding(final Navigation navigation, View view) {
        this.target = navigation;
        navigation.photo = Utils.findRequiredViewAsType(view, R.id.photo, "field 'photo'", ImageView.class);
        navigation.video = Utils.findRequiredViewAsType(view, R.id.video, "field 'video'", ImageView.class);
        navigation.moreapps = Utils.findRequiredViewAsType(view, R.id.moreapps, "field 'moreapps'", ImageView.class);
        navigation.rateus = Utils.findRequiredViewAsType(view, R.id.rateus, "field 'rateus'", ImageView.class);
        // The ad card is both a field and a click target, so it is found once as a View, cast to
        // ViewGroup for the field, and kept in adView for its listener.
        View bound = Utils.findRequiredView(view, R.id.ad, "field 'ad' and method 'nav_ad'");
        navigation.ad = Utils.castView(bound, R.id.ad, "field 'ad'", ViewGroup.class);
        adView = bound;
        // The card with id ad calls the method nav_ad, while the view with id nav_ad further down
        // calls nav_evolvo_ad, which opens adLink.
        adView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_ad();
            }
        });
        navigation.ad_title = Utils.findRequiredViewAsType(view, R.id.ad_title, "field 'ad_title'", TextView.class);
        navigation.ad_icon = Utils.findRequiredViewAsType(view, R.id.ad_icon, "field 'ad_icon'", ImageView.class);
        // Media tiles only call their handlers; the handlers run the storage gate and record
        // pendingType.
        bound = Utils.findRequiredView(view, R.id.nav_photos, "method 'nav_photos'");
        photosView = bound;
        photosView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_photos();
            }
        });
        bound = Utils.findRequiredView(view, R.id.nav_videos, "method 'nav_videos'");
        videosView = bound;
        videosView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_videos();
            }
        });
        // The view with id nav_moreApps is wired to nav_lockApps, so this tile opens the app lock
        // selection screen.
        bound = Utils.findRequiredView(view, R.id.nav_moreApps, "method 'nav_lockApps'");
        moreAppsView = bound;
        moreAppsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_lockApps();
            }
        });
        bound = Utils.findRequiredView(view, R.id.nav_rateus, "method 'nav_rateus'");
        rateUsView = bound;
        rateUsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_rateus();
            }
        });
        // The intruder tile calls nav_intruder, which requests camera and storage permissions
        // without the all-files access step used by the media tiles.
        bound = Utils.findRequiredView(view, R.id.nav_intruders, "method 'nav_intruder'");
        intrudersView = bound;
        intrudersView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_intruder();
            }
        });
        bound = Utils.findRequiredView(view, R.id.nav_audio, "method 'nav_audio'");
        audioView = bound;
        audioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_audio();
            }
        });
        bound = Utils.findRequiredView(view, R.id.nav_documents, "method 'nav_document'");
        documentsView = bound;
        documentsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_document();
            }
        });
        // Opens the promotion whose link showRandomAd last stored, so the target changes with each
        // resume.
        bound = Utils.findRequiredView(view, R.id.nav_ad, "method 'nav_evolvo_ad'");
        evolvoAdView = bound;
        evolvoAdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_evolvo_ad();
            }
        });
        bound = Utils.findRequiredView(view, R.id.nav_settings, "method 'nav_settings'");
        settingsView = bound;
        settingsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                navigation.nav_settings();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target makes a repeated unbind throw IllegalStateException rather than pass
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
