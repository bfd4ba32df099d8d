/*
 * Robolectric tests of the saved audio list, which reads the app's download folder. setUp writes
 * two mp3 files with fixed modification times, plus a text file that must be ignored. Each test
 * opens the screen through the menu and reads rows through their view holders, idling the main
 * looper first so adapter updates are laid out. Playback uses ShadowMediaPlayer with a 5500 ms
 * duration, so seek bars count whole seconds and looper time drives the progress.
 */
package com.tiktok.tokringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The saved audio screen, opened from the menu, on files written into the download folder. */
@RunWith(RobolectricTestRunner.class)
public class SavedAudioTest {

    private MainActivity activity;
    private File folder;
    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        // Set before the activity starts, so every player created later reports 5500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5500, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.audio_download_path));
        // Created here because no download runs in these tests.
        folder.mkdirs();
        older = write("older.mp3", 1000);
        newer = write("newer.mp3", 2000);
        // It has the newest timestamp but is not .mp3, so it must never appear in the list.
        write("notes.txt", 3000);
    }

    private File write(String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Fixed times decide the sort order, whatever order the files are written in.
        file.setLastModified(modified);
        return file;
    }

    private void openSavedAudio() {
        shadowOf(activity).clickMenuItem(R.id.action_saved_audio);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        // Idles first so pending adapter notifications and layouts finish before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.rv_audios);
    }

    private <T extends View> T inRow(int position, int id) {
        // Assumes the row is laid out; findViewHolderForAdapterPosition returns null otherwise,
        // and this line would throw.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String name(int position) {
        return ((TextView) inRow(position, R.id.audio_item_FileName)).getText().toString();
    }

    private int icon(int position) {
        return shadowOf(((ImageView) inRow(position, R.id.iv_item_play)).getDrawable()).getCreatedFromResId();
    }

    private void answerDelete(int position, int button) {
        inRow(position, R.id.btn_item_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every delete is first confirmed through a dialog carrying the app's confirmation text.
        assertEquals(activity.getString(R.string.audio_delete_confirmation), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheMp3FilesNewestFirst() {
        openSavedAudio();
        // notes.txt is filtered out, and newer.mp3 comes first because its modification time of
        // 2000 beats 1000.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("newer.mp3", name(0));
        assertEquals("older.mp3", name(1));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_noAudio).getVisibility());

        // Files deleted while the screen is closed are gone on reopening, because the list is read
        // again each time the screen opens.
        activity.onBackPressed();
        newer.delete();
        older.delete();
        openSavedAudio();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noAudio).getVisibility());
    }

    @Test
    public void playsPausesAndSwitchesRows() {
        openSavedAudio();
        inRow(0, R.id.iv_item_play).performClick();
        assertEquals(R.drawable.ic_pause, icon(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        SeekBar first = inRow(0, R.id.seek_item_play_progress);
        assertEquals(5, first.getMax());
        // 2.1 s of looper time gives a progress of 2 on a maximum of 5.
        assertEquals(2, first.getProgress());

        inRow(0, R.id.iv_item_play).performClick();
        assertEquals(R.drawable.ic_play, icon(0));
        inRow(0, R.id.iv_item_play).performClick();
        assertEquals(R.drawable.ic_pause, icon(0));

        // Starting another row stops the first: its icon goes back to play and its progress to 0.
        inRow(1, R.id.iv_item_play).performClick();
        assertEquals(R.drawable.ic_play, icon(0));
        assertEquals(0, first.getProgress());
        assertEquals(R.drawable.ic_pause, icon(1));
        SeekBar second = inRow(1, R.id.seek_item_play_progress);
        // A user seek on the second row moves only that row; the first stays at 0.
        shadowOf(second).getOnSeekBarChangeListener().onProgressChanged(second, 3, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(3, second.getProgress());
        assertEquals(0, first.getProgress());
    }

    @Test
    public void aRowReloadedWithAnotherFilePlaysThatFile() throws Exception {
        // Time 500 sorts oldest.mp3 last, at position 2, until a deletion shifts it up.
        File oldest = write("oldest.mp3", 500);
        DataSource oldestSource = DataSource.toDataSource(activity, Uri.fromFile(oldest));
        // oldest.mp3 reports 9500 ms and every other file 5500, so the seek bar maximum shows
        // which file the row's player loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(oldestSource) ? 9500 : 5500, 0));
        openSavedAudio();
        // Plays row 1 (older.mp3) and then deletes row 0, which moves older.mp3 to position 0 and
        // oldest.mp3 into position 1.
        inRow(1, R.id.iv_item_play).performClick();
        answerDelete(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("oldest.mp3", name(1));

        inRow(1, R.id.iv_item_play).performClick();
        assertEquals(R.drawable.ic_pause, icon(1));
        // A maximum of 9 shows the tap loaded oldest.mp3 instead of resuming older.mp3's 5-second
        // player.
        assertEquals(9, ((SeekBar) inRow(1, R.id.seek_item_play_progress)).getMax());
    }

    @Test
    public void renamesARowAndReloads() {
        openSavedAudio();
        inRow(0, R.id.btn_item_rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.edt_renameDialog);
        // The dialog shows the name without .mp3; the rename adds it back.
        assertEquals("newer", name.getText().toString());
        name.setText("Renamed");
        dialog.findViewById(R.id.btn_renameDialogRename).performClick();

        assertTrue(new File(folder, "Renamed.mp3").exists());
        assertFalse(newer.exists());
        // After the reload, Renamed.mp3 still sorts above older.mp3.
        assertEquals("Renamed.mp3", name(0));
        assertEquals("older.mp3", name(1));
    }

    @Test
    public void deletesARowOnlyAfterYes() {
        openSavedAudio();
        // Declining leaves both the file and its row in place.
        answerDelete(0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        assertEquals(2, list().getAdapter().getItemCount());

        answerDelete(0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals("older.mp3", name(0));
        // Deleting the last row empties the list and shows the no-audio message.
        answerDelete(0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_noAudio).getVisibility());
    }

    @Test
    public void sharesARow() throws Exception {
        // Clears FileProvider's cached roots left by earlier tests in this JVM, so the URI matches
        // this test's storage.
        DownloadScreenTest.forgetFileProviderRoots();
        openSavedAudio();
        inRow(1, R.id.btn_item_Share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Row 1 is older.mp3, so that is the file the share intent carries.
        assertEquals("older.mp3", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
}
