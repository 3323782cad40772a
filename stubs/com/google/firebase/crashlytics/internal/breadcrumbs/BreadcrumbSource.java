// Stand-in for Firebase Crashlytics' BreadcrumbSource (Firebase is not served on Maven Central):
// hands its breadcrumbs to the registered handlers.
package com.google.firebase.crashlytics.internal.breadcrumbs;

public interface BreadcrumbSource {

    void registerBreadcrumbHandler(BreadcrumbHandler handler);
}
