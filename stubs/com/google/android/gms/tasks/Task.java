/*
 * Stand-in for Google Play services' Task: a finished operation with its result. Listeners hear
 * about it on the main thread, after the call that adds them returns, unless the activity is gone.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Skips the listener when the activity is finishing or destroyed; Play services
            // instead drops such a listener when the activity stops.
            if (!activity.isFinishing() && !activity.isDestroyed()) listener.onComplete(this);
        });
        return this;
    }
}
