/*
 * Robolectric tests of MainActivity's fragment navigation and of the home screen's button that
 * opens an app or its store page, each on a freshly set up activity. Views are looked up inside
 * the fragment container, so a missing id means the fragment that owns it is not shown. Shadows
 * click menu items and register activities with the package manager. The main looper is idled
 * after each navigation so fragment transactions commit.
 */
package com.tiktok.tokringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** The start, the home screen's buttons, the menu and the ad slots of each screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The package the home button targets. The tests register it and a store activity to steer
     * which intent the button picks.
     */
    private static final String VIDEO_APP = "com.zhiliaoapp.musically";
    private MainActivity activity;
    private View container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        container = activity.findViewById(R.id.fragment_container);
    }

    private void assertBannerShown() {
        ViewGroup banner = container.findViewById(R.id.fbBanner);
        // The banner slot counts as filled once its first child is an AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void startsOnHomeAndMenuOpensSavedAudio() {
        assertNotNull(container.findViewById(R.id.btn_homeDownload));
        assertBannerShown();
        // With no native ad loaded, the test expects the container hidden and the placeholder
        // image shown.
        assertEquals(View.GONE, container.findViewById(R.id.NativeAdsContainer).getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(R.id.imgAds).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_saved_audio);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.findViewById(R.id.rv_audios));
        // A replace, not an add: the home views are gone once the list is shown.
        assertNull(container.findViewById(R.id.btn_homeDownload));
        assertBannerShown();
    }

    @Test
    public void downloadOpensTheDownloadScreenAndBackReturnsHome() {
        container.findViewById(R.id.btn_homeDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.findViewById(R.id.edt_downloadUrl));
        assertBannerShown();

        // Back pops the transaction the download button added, which restores home.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.findViewById(R.id.btn_homeDownload));
        assertNull(container.findViewById(R.id.edt_downloadUrl));
    }

    @Test
    public void goToOpensTheVideoAppOrItsStorePage() {
        View goTo = container.findViewById(R.id.btn_homeGoToTiktok);
        // No activity resolves either the app or the market URI yet, so the button falls back to
        // the web store page.
        goTo.performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + VIDEO_APP),
                shadowOf(activity).getNextStartedActivity().getData());

        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VIDEO_APP));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = packages.addActivityIfNotPresent(new ComponentName("store.app", "store.app.Details"));
        // Once a store activity handles the market URI, the button opens that instead.
        packages.addResolveInfoForIntent(market, store);
        goTo.performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        ComponentName videoApp = new ComponentName(VIDEO_APP, VIDEO_APP + ".Main");
        packages.addActivityIfNotPresent(videoApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity for the package takes priority over both store pages.
        packages.addIntentFilterForActivity(videoApp, launcher);
        goTo.performClick();
        assertEquals(videoApp, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
