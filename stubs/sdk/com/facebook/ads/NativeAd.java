// Stand-in for Audience Network's native ad: every load ends in "no fill".
package com.facebook.ads;

import android.content.Context;

public class NativeAd {

    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fails at once, on the calling thread; Audience Network calls back later, after a network
     * request.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError("No fill");
        }
    }
}
