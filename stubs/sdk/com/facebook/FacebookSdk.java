// Stand-in for the Facebook SDK's FacebookSdk (the real AARs are not used here, see README): it
// starts nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void setApplicationId(String id) {
    }

    /**
     * Does nothing here, unlike the real SDK, which initializes itself for the context.
     */
    public static void sdkInitialize(Context context) {
    }
}
