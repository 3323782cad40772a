/*
 * Sets up process-wide services when the application starts: multidex loading as soon as the base
 * context is attached, then in onCreate the utility library's context, an activity lifecycle
 * observer, a default font applied to inflated views through a ViewPump interceptor, and Firebase
 * analytics and crash reporting with collection switched on.
 */
package com.evvovan.secure.lock;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import common.LockLifecycleCallbacks;

public class App extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing right after the base context is attached lets classes in secondary dex files
        // load before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);

        MultiDex.install(this);



        // From here on, the callbacks see the lifecycle events of every activity in the process.
        registerActivityLifecycleCallbacks(new LockLifecycleCallbacks());

        // Every inflated view passes through the Calligraphy interceptor, and a view without a
        // fontPath attribute gets the default font asset.
        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(
                                new CalligraphyInterceptor(
                                        new CalligraphyConfig.Builder()
                                                .setDefaultFontPath("fonts/google_sans_regular.ttf")
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()))
                        .build());

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


    }
}
