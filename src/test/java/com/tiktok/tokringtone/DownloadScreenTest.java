/*
 * Robolectric tests that drive the download screen through its views, while ApiServer answers on
 * the port taken from Singleton.BASE_URL and serves files from a temporary folder. Each test
 * builds a fresh MainActivity, taps the home download button, types a link and clicks the download
 * area. It then polls the main looper until a toast appears, because the API call and the file
 * copy run off the main thread. The assertions read the files written to the external download
 * folder, the states of dialogs and views, and the shadow records of started intents and
 * permission requests.
 */
package com.tiktok.tokringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tiktok.tokringtone.retrofit.Singleton;
import com.tiktok.tokringtone.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ApiServer;

/** The download screen, opened from the home screen, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {

    /**
     * The bytes the served song.mp3 holds. Tests compare downloaded files against them to show the
     * content came from the server unchanged.
     */
    private static final byte[] AUDIO = "ID3 served audio bytes".getBytes();

    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private ApiServer api;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The port comes from BASE_URL, so the app's client reaches this server without extra
        // configuration. The server serves the TemporaryFolder's root.
        api = new ApiServer(URI.create(Singleton.BASE_URL).getPort(), served.getRoot());
        Files.write(new File(served.getRoot(), "song.mp3").toPath(), AUDIO);
        // Granted up front so downloads pass the storage check; linkChecksAndApiErrors denies it
        // to test the refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source reports 5500 ms, which the screen shows as a seek bar maximum of 5.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5500, 0));
        // setup() runs create, start and resume, so the home fragment is already in place.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The same folder the app writes to, resolved from the app's own string resource.
        folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.audio_download_path));
    }

    @After
    public void tearDown() {
        // Releases the port so the next test's server can bind it.
        api.stop();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private void openDownloadScreen() {
        view(R.id.btn_homeDownload).performClick();
        // Fragment transactions commit asynchronously; idling runs the commit so the download
        // screen's views exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int toasts;

    // taps the download area with this link and waits for the toast it ends with
    private String download(String link) throws InterruptedException {
        tap(link);
        return awaitToast();
    }

    private void tap(String link) {
        ((EditText) view(R.id.edt_downloadUrl)).setText(link);
        // Snapshot of the toast count, so awaitToast waits for a toast produced by this tap and
        // not an earlier one.
        toasts = ShadowToast.shownToastCount();
        view(R.id.lay_download).performClick();
    }

    // waits until the API's answer is queued for the main thread, which has not run it yet
    private void awaitAnswer() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Returns once the main looper has a pending message, meaning the Retrofit callback has
        // been posted but not yet run. Gives up after 10 seconds.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    private String awaitToast() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Running the main looper lets posted callbacks and progress updates execute, and the
        // sleep gives the background threads time. After 10 seconds it returns the latest toast
        // anyway, so a timeout shows up as a wrong text in the assertion.
        while (ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private File downloaded() throws Exception {
        openDownloadScreen();
        // The download folder starts empty, so the first numbered name is TikRing_Audio_0.mp3.
        assertEquals("Audio Downloading Completed", download("https://video.example/@someone/song.mp3"));
        return new File(folder, "TikRing_Audio_0.mp3");
    }

    @Test
    public void downloadsTheLinksAudioIntoNumberedFiles() throws Exception {
        File first = downloaded();
        assertArrayEquals(AUDIO, Files.readAllBytes(first.toPath()));
        // The latest dialog is the progress dialog shown during the copy; it ends at 100 and is
        // dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, view(R.id.lay_playMusic).getVisibility());
        assertEquals("TikRing_Audio_0.mp3", ((TextView) view(R.id.tv_downloadFileName)).getText().toString());
        // The field is cleared after success, so the next paste starts empty.
        assertEquals("", ((EditText) view(R.id.edt_downloadUrl)).getText().toString());

        // Occupies index 1, so the next download has to pass over both 0 and 1 and land on 2.
        Files.write(new File(folder, "TikRing_Audio_1.mp3").toPath(), new byte[]{1});
        // Plain http with a query string still reaches the served song.mp3.
        assertEquals("Audio Downloading Completed", download("http://video.example/song.mp3?lang=en"));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(folder, "TikRing_Audio_2.mp3").toPath()));
        assertEquals("TikRing_Audio_2.mp3", ((TextView) view(R.id.tv_downloadFileName)).getText().toString());
    }

    @Test
    public void linkChecksAndApiErrors() throws Exception {
        openDownloadScreen();
        // Blank input counts as no link, and text without a scheme is rejected before any request
        // is made.
        assertEquals("Paste Link", download(" "));
        assertEquals("Invalid Link", download("video.example/song.mp3"));
        // The served folder has no other.mp3, and the API's answer turns into this message.
        assertEquals("No audio found for this link", download("https://video.example/other.mp3"));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, the screen asks for the permission and stops; nothing is
        // downloaded, so the folder is never created.
        assertEquals("Missing Permission", download("https://video.example/song.mp3"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(folder.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap("https://video.example/song.mp3");
        awaitAnswer();
        // The file is deleted after the API has answered but before the main thread acts on the
        // answer, so the following fetch fails. No partial file may remain, and the player area
        // stays hidden.
        new File(served.getRoot(), "song.mp3").delete();
        assertEquals("Audio Downloading Failed", awaitToast());
        assertFalse(new File(folder, "TikRing_Audio_0.mp3").exists());
        assertEquals(View.GONE, view(R.id.lay_playMusic).getVisibility());

        // Removing the whole served root makes the server fail the API call itself.
        served.delete();
        assertEquals("Internal Server Error", download("https://video.example/song.mp3"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isNetworkConnected is false, and the screen checks that before
        // any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("No Connection", download("https://video.example/song.mp3"));
    }

    @Test
    public void pastesTheFirstLinkOfTheClipOnResumeAndOnPaste() {
        // The clip holds two links; only the first one, a.mp3, lands in the field.
        copy("Look: https://video.example/a.mp3 and http://video.example/b.mp3");
        openDownloadScreen();
        EditText url = view(R.id.edt_downloadUrl);
        assertEquals("https://video.example/a.mp3", url.getText().toString());

        copy("http://video.example/b.mp3");
        view(R.id.btn_linkPaste).performClick();
        assertEquals("http://video.example/b.mp3", url.getText().toString());

        // A clip without a link leaves the field as it was instead of clearing it.
        copy("no link in this text");
        view(R.id.btn_linkPaste).performClick();
        assertEquals("http://video.example/b.mp3", url.getText().toString());

        // getLinks drops the ftp link and keeps the query in the https one; the newline ends the
        // first link.
        assertEquals(Arrays.asList("http://a.example/1", "https://b.example/2?x=y"),
                Constant.getLinks("see http://a.example/1 or\nhttps://b.example/2?x=y ftp://c.example"));
    }

    @Test
    public void playsPausesAndSeeksTheDownloadedAudio() throws Exception {
        downloaded();
        ImageView play = view(R.id.iv_download_play);
        SeekBar seek = view(R.id.seek_play_progress);
        // The 5500 ms from the media info provider is shown in whole seconds: 5.
        assertEquals(5, seek.getMax());

        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // After 2.1 s of looper time spent playing, the progress updates have reached 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2, seek.getProgress());

        play.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Calls the listener the way a user drag would (fromUser true) while playback is paused.
        // After 600 ms the bar still reads 4, so the seek is not overwritten.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 4, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(4, seek.getProgress());

        play.performClick();
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void renamesTheDownloadedAudio() throws Exception {
        File audio = downloaded();
        // Taken.mp3 already exists, so renaming to "Taken" must be refused.
        Files.write(new File(folder, "Taken.mp3").toPath(), new byte[]{1});
        view(R.id.btn_downloadedRename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.edt_renameDialog);
        // The dialog starts with the current name without its .mp3 extension.
        assertEquals("TikRing_Audio_0", name.getText().toString());

        // A name made only of spaces is treated as no name.
        name.setText("  ");
        dialog.findViewById(R.id.btn_renameDialogRename).performClick();
        assertEquals("Enter File Name", ShadowToast.getTextOfLatestToast());
        name.setText("Taken");
        dialog.findViewById(R.id.btn_renameDialogRename).performClick();
        assertEquals("File Already Exist", ShadowToast.getTextOfLatestToast());
        // Refusals keep the dialog open and leave the file untouched.
        assertTrue(dialog.isShowing() && audio.exists());

        // A name containing a slash is not applied: the file keeps its old name and the label does
        // not change.
        name.setText("AC/DC");
        dialog.findViewById(R.id.btn_renameDialogRename).performClick();
        assertTrue(audio.exists());
        assertEquals("TikRing_Audio_0.mp3", ((TextView) view(R.id.tv_downloadFileName)).getText().toString());

        view(R.id.btn_downloadedRename).performClick();
        name.setText("My Tone");
        dialog.findViewById(R.id.btn_renameDialogRename).performClick();
        // Success dismisses the dialog and moves the bytes to the new name, with .mp3 added back.
        assertFalse(dialog.isShowing() || audio.exists());
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(folder, "My Tone.mp3").toPath()));
        assertEquals("My Tone.mp3", ((TextView) view(R.id.tv_downloadFileName)).getText().toString());
    }

    // FileProvider keeps the external storage root of the first test; each test has its own
    static void forgetFileProviderRoots() throws Exception {
        // Clears the private static sCache map through reflection, so the next getUriForFile
        // builds its roots again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void sharesTheDownloadedAudio() throws Exception {
        // Has to come before the download, so the share URI is built against this test's storage.
        forgetFileProviderRoots();
        File audio = downloaded();
        view(R.id.btn_downloadShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI ends with the file name, and the provider derives audio/mpeg from the
        // .mp3 extension.
        assertEquals(audio.getName(), stream.getLastPathSegment());
        assertEquals("audio/mpeg", activity.getContentResolver().getType(stream));
    }

    @Test
    public void setsTheRingtoneOnceWritingSettingsIsAllowed() throws Exception {
        File audio = downloaded();
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED makes Settings.System.canWrite false, so the button opens the system grant
        // screen and sets nothing.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        view(R.id.btn_downloadSetRing).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));

        // Once writing is allowed, the same button sets the file's URI as the default ringtone.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        view(R.id.btn_downloadSetRing).performClick();
        assertEquals(Uri.fromFile(audio), RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void aFileThatIsNotAudioIsSavedButNotPlayed() throws Exception {
        // Returns null media info for every source; the test expects the bytes to be saved anyway
        // and the play icon to stay the same after a tap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        File saved = downloaded();
        assertArrayEquals(AUDIO, Files.readAllBytes(saved.toPath()));
        ImageView play = view(R.id.iv_download_play);
        play.performClick();
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDownloadOutlivesItsRotatedScreen() throws Exception {
        openDownloadScreen();
        CountDownLatch rotated = new CountDownLatch(1);
        // Blocks the AsyncTask serial executor until rotation, so the download task queued by the
        // tap cannot start before the activity is recreated.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                rotated.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        tap("https://video.example/song.mp3");
        awaitAnswer();
        // Runs the API callback, which shows the progress dialog and queues the download task
        // behind the blocked one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Recreating destroys the activity the task was started from; the task must still write
        // the file.
        controller.recreate();
        rotated.countDown();
        CountDownLatch taskDone = new CountDownLatch(1);
        // Queued after the download task on the serial executor, so its countdown means the
        // download has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(taskDone::countDown);
        assertTrue(taskDone.await(10, TimeUnit.SECONDS));
        // Runs whatever the finished task posted to the main thread before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(folder, "TikRing_Audio_0.mp3").toPath()));
    }
}
