/*
 * Loads one native ad into a container, then swaps visibility between the container and a
 * placeholder image according to the load result. The views change only when the listener fires.
 * Until then they keep the visibility the layout gave them.
 */
package com.tiktok.tokringtone.AdsWithoutAdmobNative;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

/**
 * Fills a native ad slot; its image shows in place of the ad until one loads.
 */
public class CommonAds {

    public void NativeAdd(final Activity activity, final FrameLayout nativeContainer, final ImageView imageView) {
        final NativeAd nativeAd = new NativeAd(activity, AllAdsKeyPlace.FB_Native);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Cleared first so that a repeated call does not stack several rendered ads in the
                // container.
                nativeContainer.removeAllViews();
                nativeContainer.addView(NativeAdView.render(activity, nativeAd));
                nativeContainer.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMessage) {
                nativeContainer.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        });
        nativeAd.loadAd();
    }
}
