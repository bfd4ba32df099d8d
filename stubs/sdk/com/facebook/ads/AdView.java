// Stand-in for Audience Network's banner: an empty frame (no height) that fills no ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests nothing here, so the banner stays empty; the real one loads an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
