/*
 * Stand-in for the User Messaging Platform entry point: one ConsentInformation per process. The
 * stand-in has no form to show, so required consent stays unanswered (ads stay off) and the
 * listener hears an error; when no consent is required it hears none.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new ConsentInformation();
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // The SDK would show its form here and call back once the user closes it, with null
            // when that worked.
            listener.onConsentFormDismissed(new FormError(1, "No consent form is available."));
            return;
        }
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
            return;
        }
        listener.onConsentFormDismissed(new FormError(1, "No privacy options form is available."));
    }
}
