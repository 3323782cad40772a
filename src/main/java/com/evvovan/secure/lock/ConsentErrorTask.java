/*
 * Runnable that loads the User Messaging Platform consent form and shows it only when one is
 * required. When the form is dismissed, it logs any form error and starts ads on its Navigation if
 * consent now allows ad requests.
 */
package com.evvovan.secure.lock;

import android.util.Log;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

class ConsentErrorTask implements Runnable {
    final Navigation navigation;

    ConsentErrorTask(Navigation navigation) {
        this.navigation = navigation;
    }

    private void onConsentFormDismissed(FormError error) {
        if (error != null) {
            Log.w(LockBaseActivity.logTag, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
        if (navigation.consentInfo.canRequestAds()) {
            navigation.initAds();
        }
    }

    @Override
    public void run() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                navigation,
                this::onConsentFormDismissed);
    }
}
