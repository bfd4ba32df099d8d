// Stand-in for Audience Network's load callback, with the two calls the app's ad code takes.
package com.facebook.ads;

public interface AdListener {

    void onAdLoaded();

    /**
     * Takes only a message here, where Audience Network passes the ad and an AdError.
     */
    void onError(String errorMessage);
}
