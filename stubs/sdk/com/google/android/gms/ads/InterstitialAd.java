// Stand-in for Google Mobile Ads' interstitial (play-services-ads is not served here): it fills no
// ad, so it never shows and never closes.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Drops the listener here, so onAdClosed never fires; the real ad calls it on dismissal.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
