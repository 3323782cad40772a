/*
 * Stand-in for Google Mobile Ads' InterstitialAd (no ad network here). The vault screens show it
 * after an import or export when one is loaded; nothing loads one, so there is no ad to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public class InterstitialAd {

    public void show(Activity activity) {
    }
}
