/*
 * Stand-in for Google Mobile Ads' InitializationStatus: the state of the ad adapters after
 * MobileAds.initialize. The stand-in has no adapters.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    Map<String, Object> getAdapterStatusMap();
}
