/*
 * Stand-in for Google Mobile Ads' InitializationStatus: the state of the ad adapters after
 * MobileAds.initialize. The stand-in has no adapters.
 */
package com.google.android.gms.ads.initialization;

/**
 * Declares no getAdapterStatusMap, which the SDK's interface has.
 */
public interface InitializationStatus {
}
