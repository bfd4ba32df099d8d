// Stand-in for the Facebook SDK's app-events logger: it logs nothing and sends nothing.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {

    /**
     * Records nothing here; the real call logs an app activation event.
     */
    public static void activateApp(Application application) {
    }
}
