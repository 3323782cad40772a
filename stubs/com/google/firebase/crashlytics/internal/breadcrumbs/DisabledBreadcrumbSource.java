// Stand-in for Firebase Crashlytics' DisabledBreadcrumbSource (Firebase is not served on Maven
// Central): the source used while no analytics is available; it gives no breadcrumbs.
package com.google.firebase.crashlytics.internal.breadcrumbs;

import com.google.firebase.crashlytics.internal.Logger;

public class DisabledBreadcrumbSource implements BreadcrumbSource {

    @Override
    public void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        Logger.getLogger().d("Breadcrumbs are not available; the handler gets none.");
    }
}
