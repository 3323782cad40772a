// Stand-in for Firebase Crashlytics' BreadcrumbHandler (Firebase is not served on Maven Central).
package com.google.firebase.crashlytics.internal.breadcrumbs;

public interface BreadcrumbHandler {

    void handleBreadcrumb(String breadcrumb);
}
