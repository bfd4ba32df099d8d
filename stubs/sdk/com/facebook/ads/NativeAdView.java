// Stand-in for Audience Network's native ad renderer: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public final class NativeAdView {

    /**
     * Returns a blank view; Audience Network builds a laid-out ad from the loaded ad.
     */
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
