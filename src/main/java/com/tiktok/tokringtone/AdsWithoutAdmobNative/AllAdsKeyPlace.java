/*
 * Keeps the Audience Network identifiers as constants and one interstitial ad that is shared for
 * the life of the process. LoadInterstitialAds has to run before ShowInterstitialAdsOnCreate,
 * because show does nothing until the shared ad reports that it has loaded.
 */
package com.tiktok.tokringtone.AdsWithoutAdmobNative;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * The Audience Network keys, and the interstitial that the download screen loads and shows.
 */
public class AllAdsKeyPlace {

    public static final String BG_AppID = "YOUR_FACEBOOK_APP_ID";
    public static final String TestDeviceFB = "YOUR_TEST_DEVICE_HASH";
    public static final String FB_Interstitial = "YOUR_PLACEMENT_ID";
    public static final String FB_Native = "YOUR_PLACEMENT_ID";

    private static InterstitialAd interstitialAd;

    public static void LoadInterstitialAds(Activity activity) {
        // Skips the request when a loaded ad is already waiting, so repeated calls keep that ad
        // for the next show.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            interstitialAd = new InterstitialAd(activity, FB_Interstitial);
            interstitialAd.loadAd();
        }
    }

    public static void ShowInterstitialAdsOnCreate(Activity activity) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
