/*
 * A single activity hosts every screen as a fragment in one container and switches between them
 * through the support fragment manager. The home fragment is added only on first launch. The menu
 * replaces it with the saved audio list on the back stack, so Back returns to the screen that was
 * shown before.
 */
package com.tiktok.tokringtone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.tiktok.tokringtone.fragments.HomeFragment;
import com.tiktok.tokringtone.fragments.SavedAudioFragment;

/**
 * Holds every screen in R.id.fragment_container: the home screen on launch, and the saved audio
 * list from the options menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and adding another here would stack a second home screen on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_saved_audio) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SavedAudioFragment()).addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
