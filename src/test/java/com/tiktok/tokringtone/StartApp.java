package com.tiktok.tokringtone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tiktok.tokringtone.retrofit.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import standin.ApiServer;

/**
 * Starts the app in its host (README: mvn -B test -Dtest=StartApp): the API stand-in on this machine,
 * then MainActivity under Robolectric, and writes a picture of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File served = new File("target/api-files");
        served.mkdirs();
        // Listens on the port in Singleton.BASE_URL so the app's requests reach it; mkdirs above
        // means the folder exists, even if empty, so a lookup that finds nothing answers with
        // errors, not 500.
        ApiServer api = new ApiServer(URI.create(Singleton.BASE_URL).getPort(), served);
        try {
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its views are laid out before they are drawn.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            // Sized to the laid-out decor view; a zero width or height would make createBitmap
            // throw.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            api.stop();
        }
    }
}
