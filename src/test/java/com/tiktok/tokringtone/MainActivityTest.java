package com.tiktok.tokringtone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndMenuOpensSavedAudio() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View container = activity.findViewById(R.id.fragment_container);
        assertNotNull(container.findViewById(R.id.btn_homeDownload));
        assertNotNull(container.findViewById(R.id.btn_homeGoToTiktok));

        shadowOf(activity).clickMenuItem(R.id.action_saved_audio);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(container.findViewById(R.id.rv_audios));
        assertNull(container.findViewById(R.id.btn_homeDownload));
    }
}
