// Stand-in for Firebase Crashlytics' BreadcrumbAnalyticsEventReceiver (Firebase is not served on
// Maven Central): turns each analytics event into a breadcrumb for the registered handlers.
package com.google.firebase.crashlytics.internal.analytics;

import android.os.Bundle;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handlers get the bare JSON, without the "$A$:" prefix Crashlytics adds, and every registered
 * handler is kept, where Crashlytics keeps only the last.
 */
public class BreadcrumbAnalyticsEventReceiver implements AnalyticsEventReceiver, BreadcrumbSource {

    private final List<BreadcrumbHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        handlers.add(handler);
    }

    /** The breadcrumb is {"name": name, "parameters": {...params}}. */
    @Override
    public void onEvent(String name, Bundle params) {
        String breadcrumb;
        try {
            JSONObject parameters = new JSONObject();
            for (String key : params.keySet()) {
                parameters.put(key, JSONObject.wrap(params.get(key)));
            }
            breadcrumb = new JSONObject().put("name", name).put("parameters", parameters).toString();
        } catch (JSONException e) {
            Logger.getLogger().w("Could not turn event " + name + " into a breadcrumb.");
            return;
        }
        for (BreadcrumbHandler handler : handlers) {
            handler.handleBreadcrumb(breadcrumb);
        }
    }
}
