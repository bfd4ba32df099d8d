/*
 * Takes a pasted link and asks a web API, through Retrofit, for a direct audio URL. It downloads
 * that file to external storage in a background task, then lets the user play, rename, share or
 * set it as the ringtone. onClick is the hub: the download area runs download(), whose callback
 * starts DownloadingTask, whose onPostExecute stores the file in mp3file and prepares the
 * MediaPlayer through playMusic. The field mp is shared by play, pause, run and clearMediaPlayer;
 * run reposts itself on mHandler every 500 ms to move the seek bar in whole seconds, while drags
 * on the bar call seekTo. Views are looked up in onCreateView and listeners attached in
 * onViewCreated, and the clipboard is read into the URL field on every resume.
 */
package com.tiktok.tokringtone.fragments;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tiktok.tokringtone.AdsWithoutAdmobNative.AllAdsKeyPlace;
import com.tiktok.tokringtone.R;
import com.tiktok.tokringtone.retrofit.ApiInterface;
import com.tiktok.tokringtone.retrofit.Singleton;
import com.tiktok.tokringtone.util.Constant;
import com.tiktok.tokringtone.util.Mypref;
import com.tiktok.tokringtone.util.RenameDialog;
import com.tiktok.tokringtone.util.RenameInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadFragment extends Fragment implements Runnable, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {

    private static final String TAG = "DownloadFragment";
    EditText edtDownloadUrl;
    TextView tvHomeDownload, tvFilename;
    ConstraintLayout layDownload, layDownloadPlay, layPlayMusic;
    ImageView ivDownloadPlay;
    Button btnDownloadShare, btnDownloadSetRing, btnLinkPaste, btnDownloadRename;

    /**
     * Mirrors whether play or pause ran last; onClick uses it to toggle between the two and the
     * icon follows.
     */
    private boolean isPlay = false;
    /**
     * The last downloaded or renamed file; it stays null until a download succeeds, and share,
     * ringtone and rename all act on it.
     */
    private File mp3file;
    SeekBar seekPlayProgress;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the repeated
     * run() posts that update the seek bar.
     */
    private Handler mHandler = new Handler();
    private ClipboardManager clipboard;
    ProgressDialog progressDialog;
    private RenameDialog renameDialog;
    private Mypref mypref;
    /**
     * Single player for the downloaded file; null when nothing is loaded, and clearMediaPlayer
     * always returns it to null.
     */
    MediaPlayer mp;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    RelativeLayout fbBanner;
    ApiInterface apiInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = inflater.inflate(R.layout.fragment_download, container, false);

        // init Facebook SDK and add fb test device
        FacebookSdk.setApplicationId(AllAdsKeyPlace.BG_AppID);
        FacebookSdk.sdkInitialize(getActivity());
        AppEventsLogger.activateApp(getActivity().getApplication());
        AdSettings.addTestDevice(AllAdsKeyPlace.TestDeviceFB);

        // An interstitial is loaded and shown through the app's ad helper each time the view is
        // built.
        AllAdsKeyPlace.LoadInterstitialAds(getActivity());
        AllAdsKeyPlace.ShowInterstitialAdsOnCreate(getActivity());
        editTextInitView(itemView);
        textViewInitView(itemView);
        layoutInitView(itemView);
        imageViewInitView(itemView);
        buttonInitView(itemView);
        SeekBarInitView(itemView);

        //API Initialize
        apiInterface = Singleton.getApiInterface();

        //init MyPref
        mypref = new Mypref(getActivity());
        return itemView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init progress dialog
        progressDialog = new ProgressDialog(getActivity());
        // The scale runs from 0 to 100 to match the percentage computed in DownloadingTask; not
        // cancelable, so it stays up until onPostExecute dismisses it.
        progressDialog.setMax(100);
        progressDialog.setTitle("Audio is Downloading");
        progressDialog.setMessage("Please Wait....");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        //rename dialog init
        renameDialog = new RenameDialog(getActivity(), new RenameInterface() {
            @Override
            public void rename(boolean isRenamed, File mainFile) {
                // Only a successful rename that yields a file replaces mp3file, so later share and
                // ringtone actions use the new name.
                if (isRenamed && tvFilename != null && mainFile != null) {
                    mp3file = mainFile;
                    tvFilename.setText(mainFile.getName());
                }
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Playback state resets whenever the view is recreated.
        isPlay = false;

        // The AdMob interstitial is created and loaded here; the listener set below loads a fresh
        // ad after each close, so one is ready for the next show.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getActivity().getResources().getString(R.string.adMobInterstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        String fbAudienceStatus = getActivity().getResources().getString(R.string.fbAudienceStatus);
        // The Facebook banner is built only when the fbAudienceStatus string resource reads "on",
        // ignoring case.
        if (fbAudienceStatus != null && fbAudienceStatus.equalsIgnoreCase("on")) {
            adView = new AdView(getActivity(), getActivity().getResources().getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
            if (adView.getParent() == null) {
                fbBanner.addView(adView);
            }
            adView.loadAd();
        }

        //add onClick to view
        ivDownloadPlay.setOnClickListener(this);
        btnDownloadShare.setOnClickListener(this);
        layDownload.setOnClickListener(this);
        btnDownloadSetRing.setOnClickListener(this);
        btnLinkPaste.setOnClickListener(this);
        btnDownloadRename.setOnClickListener(this);


        //initialize clip manager
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        //add change listener in seek bar
        seekPlayProgress.setOnSeekBarChangeListener(this);
        seekPlayProgress.setProgress(0);

        //enable or disable download button
        edtDownloadUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input disables the download area and dims it to half opacity, and any
                // character enables it again. Whitespace-only text still enables it; download()
                // then rejects it after trimming.
                if (s.length() <= 0) {
                    layDownload.setEnabled(false);
                    layDownload.setAlpha(0.5f);
                } else {
                    layDownload.setEnabled(true);
                    layDownload.setAlpha(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // add ADMOB Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // paste copied link into edit text
        pasteClip();
    }

    @Override
    public void onDestroyView() {
        // adView is set only when the banner was enabled, hence the null check.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }


    // Initialize buttons
    private void buttonInitView(View itemView) {
        btnDownloadShare = itemView.findViewById(R.id.btn_downloadShare);
        btnDownloadSetRing = itemView.findViewById(R.id.btn_downloadSetRing);
        btnLinkPaste = itemView.findViewById(R.id.btn_linkPaste);
        btnDownloadRename = itemView.findViewById(R.id.btn_downloadedRename);
    }

    // Initialize the Text Views
    private void textViewInitView(View itemView) {
        tvHomeDownload = itemView.findViewById(R.id.tv_downloadHeading);
        tvFilename = itemView.findViewById(R.id.tv_downloadFileName);

    }

    // initialize Image Views
    private void imageViewInitView(View itemView) {
        ivDownloadPlay = itemView.findViewById(R.id.iv_download_play);
    }

    // Initialize Edit Texts
    private void editTextInitView(View itemView) {
        edtDownloadUrl = itemView.findViewById(R.id.edt_downloadUrl);
    }

    // initialize layouts
    private void layoutInitView(View itemView) {
        layDownload = itemView.findViewById(R.id.lay_download);
        layDownloadPlay = itemView.findViewById(R.id.lay_downloadPlay);
        layPlayMusic = itemView.findViewById(R.id.lay_playMusic);
    }

    // Initialize Seek Bar and banner container
    private void SeekBarInitView(View itemView) {
        seekPlayProgress = itemView.findViewById(R.id.seek_play_progress);
        fbBanner = itemView.findViewById(R.id.fbBanner);
    }

    // paste copied clip link to edittext
    private void pasteClip() {
        // clipboard stays null until onViewCreated has run.
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Only the first clip item is read; a clip with no text becomes an empty string,
                // which fails the prefix test below.
                ClipData.Item item = clip.getItemAt(0);
                CharSequence itemText = item.getText();
                String clipText = itemText != null ? itemText.toString() : "";
                ArrayList<String> link = Constant.getLinks(clipText);
                // When links are found, the first one replaces the raw text. Otherwise the whole
                // text is tested, so a clip of "hello" fails the prefix check and the field keeps
                // its current text.
                if (link.size() > 0) {
                    clipText = link.get(0);
                }
                if (clipText.startsWith("http://") || clipText.startsWith("https://")) {
                    edtDownloadUrl.setText(clipText);
                }
            }
        }
    }

    // downloading starts
    private void download() {
        // Trimmed so that spaces around a pasted link don't break the prefix test. The three
        // branches are: empty, not http/https, or a request to the API.
        String downloadUrl = edtDownloadUrl.getText().toString().trim();
        if (downloadUrl.length() <= 0) {
            Toast.makeText(getActivity(), "Paste Link", Toast.LENGTH_SHORT).show();
        } else if (!(downloadUrl.startsWith("http://") || downloadUrl.startsWith("https://"))) {
            Toast.makeText(getActivity(), "Invalid Link", Toast.LENGTH_SHORT).show();
        } else {
            hiddenKeyboard();
            // The area stays unclickable while the API call is pending, so a second tap can't
            // start another request; every callback path that still has an activity makes it
            // clickable again.
            layDownload.setClickable(false);
            Call<JsonObject> jsonObjectCall = apiInterface.getUrl(downloadUrl);
            jsonObjectCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The screen may be gone (left or rotated) by the time the answer comes.
                    if (getActivity() == null) return;
                    Log.d(TAG, "onResponse: " + response.body());
                    if (response.isSuccessful()) {
                        JsonObject jsonObject = response.body();
                        layDownload.setClickable(true);
                        // A successful body carries either download_url, the direct file link, or
                        // an errors object whose url array's first message is shown to the user.
                        JsonElement downloadUrl = jsonObject.get("download_url");
                        if (downloadUrl != null) {
                            Log.d(TAG, "onResponse: " + downloadUrl.getAsString());
                            // Writing to external storage needs this permission; without it
                            // nothing is downloaded.
                            boolean isPermissionGranted = Constant.checkWriteExternalPermission(getActivity());
                            if (isPermissionGranted) {
                                // Any earlier track is hidden, paused and released before the new
                                // download, so playMusic later finds mp null and builds a fresh
                                // player.
                                if (layPlayMusic != null) {
                                    layPlayMusic.setVisibility(View.GONE);
                                    seekPlayProgress.setProgress(0);
                                }
                                pause(mp);
                                clearMediaPlayer();

                                DownloadingTask downloadingTask = new DownloadingTask();
                                // params[0] is the file URL and params[1] the folder name taken
                                // from resources.
                                downloadingTask.execute(downloadUrl.getAsString(), getString(R.string.audio_download_path));
                            } else {
                                Toast.makeText(getActivity(), "Missing Permission", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            JsonElement errors = jsonObject.get("errors");
                            if (errors != null) {
                                JsonArray asJsonArray = errors.getAsJsonObject().get("url").getAsJsonArray();
                                String asString = asJsonArray.get(0).getAsString();
                                Toast.makeText(getActivity(), asString, Toast.LENGTH_SHORT).show();
                                if (layPlayMusic != null) {
                                    layPlayMusic.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        layDownload.setClickable(true);
                        // Reached for any HTTP status outside the 2xx range.
                        Toast.makeText(getActivity(), "Internal Server Error", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (getActivity() == null) return;
                    layDownload.setClickable(true);
                    // Retrofit calls this for network failures and for errors while handling the
                    // response.
                    Toast.makeText(getActivity(), "Audio Downloading Failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // update seek bar with the playback position
    @Override
    public void run() {
        // The seek bar works in whole seconds: a 95,400 ms track gives a max of 95, and a position
        // of 12,700 ms shows as 12.
        if (mp != null) {
            int total = mp.getDuration();
            int mDuration = total / 1000;
            seekPlayProgress.setMax(mDuration);
            int currentDuration = mp.getCurrentPosition() / 1000;
            Log.d(TAG, "run: =>" + currentDuration);
            if (seekPlayProgress != null) {
                seekPlayProgress.setProgress(currentDuration);
            }
            // Reposted every 500 ms for as long as a player exists.
            mHandler.postDelayed(this, 500);
            // Playback has ended when the player is no longer playing and the position second
            // equals the duration second.
            if (mp != null && !mp.isPlaying() && (mDuration == currentDuration)) {
                // Removes the repost made just above, so the update loop ends with the track.
                mHandler.removeCallbacks(this);
                pause(mp);
            }
        }
    }

    /*
    Seek Bar Methods
     */

    // on Progress Change
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser keeps the periodic setProgress in run() from feeding back into seekTo; dragging
        // to 30 seeks to 30,000 ms.
        if (mp != null && fromUser) {
            mp.seekTo(progress * 1000);
            Log.d(TAG, "onProgressChanged: " + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // listener for all Views
    @Override
    public void onClick(View v) {
        // Each clickable view in this screen routes here, and the branch is chosen by view id.
        int i = v.getId();
        if (i == R.id.btn_linkPaste) {
            pasteClip();
        } else if (i == R.id.iv_download_play) {
            if (isPlay) {
                pause(mp);
            } else {
                play(mp);
            }
        } else if (i == R.id.lay_download) {
            // Without a connection nothing is requested; with one, an interstitial is loaded and
            // shown, then the request starts.
            boolean networkConnected = Constant.isNetworkConnected(getActivity());
            if (networkConnected) {
                AllAdsKeyPlace.LoadInterstitialAds(getActivity());
                AllAdsKeyPlace.ShowInterstitialAdsOnCreate(getActivity());
                download();
            } else {
                Toast.makeText(getActivity(), "No Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (i == R.id.btn_downloadSetRing) {
            // The ringtone is set only when Constant reports the write-settings permission.
            if (Constant.checkWriteSettingsPermission(getActivity())) {
                Constant.setRingtone(getActivity(), mp3file);
            }
        } else if (i == R.id.btn_downloadShare) {
            Constant.shareFile(getActivity(), mp3file);
        } else if (i == R.id.btn_downloadedRename) {
            // Rename requires a downloaded file; share passes mp3file as it stands.
            if (mp3file != null) {
                renameDialog.show(mp3file);
            }
        }
    }

    /*
    Media Player
     */
    private void playMusic(File file) {
        // A player that is still playing is released first and the bar and state are reset.
        if (mp != null && mp.isPlaying()) {
            clearMediaPlayer();
            seekPlayProgress.setProgress(0);
            isPlay = false;
        }
        // A new player is built only when none exists, so a paused but loaded mp is kept; the
        // download path releases it beforehand. Nothing starts here, because playback waits for
        // the user to tap play.
        if (!isPlay && mp == null && file != null) {
            mp = MediaPlayer.create(getActivity(), Uri.fromFile(file));
            // MediaPlayer.create returns null when the file can't be played; mp then stays null.
            if (seekPlayProgress != null && mp != null) {
                // The bar's max is the duration in whole seconds, e.g. 65,300 ms gives 65.
                int total = mp.getDuration();
                int mDuration = total / 1000;
                Log.d(TAG, "playMusic: set max " + mDuration);
                seekPlayProgress.setProgress(0);
                seekPlayProgress.setMax(mDuration);
            }
        }
    }

    private void play(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            isPlay = true;
            ivDownloadPlay.setImageResource(R.drawable.ic_pause);
            mediaPlayer.start();
            // Starts the 500 ms seek-bar loop in run().
            mHandler.postDelayed(this, 500);
        }
    }

    private void pause(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            isPlay = false;
            ivDownloadPlay.setImageResource(R.drawable.ic_play);
            // Pausing keeps the player loaded, so the next play resumes from the same position.
            mediaPlayer.pause();
        }
    }

    /*
    Life Cycle method of fragment
     */
    @Override
    public void onPause() {
        // Playback stops whenever the fragment leaves the foreground.
        pause(mp);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Pending run() posts are dropped so none fires after the fragment is destroyed.
        mHandler.removeCallbacks(this);
        clearMediaPlayer();
    }

    // clear Media Player
    private void clearMediaPlayer() {
        if (mp != null) {
            // stop then release frees the player; setting mp to null is what playMusic and the
            // null checks in play, pause and run rely on.
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    // Hidden Keyboard
    private void hiddenKeyboard() {
        // Hides the soft keyboard tied to the URL field's window before the request starts.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(edtDownloadUrl.getWindowToken(), 0);
    }

    /*
    Download main File
     */
    private class DownloadingTask extends AsyncTask<String, String, File> {
        @Override
        public File doInBackground(String... params) {
            String mp3url = params[0];
            // Files go to the folder named by R.string.audio_download_path (params[1]) under the
            // external storage root. mkdir creates only the last level.
            File audioFolder = new File(Environment.getExternalStorageDirectory() + File.separator + params[1]);
            // Only the final folder level is created, so the parent must already exist for the
            // copy to succeed.
            if (!audioFolder.exists()) {
                audioFolder.mkdir();
            }
            // Numbering starts at the stored counter and climbs past files that already exist. For
            // example, a counter of 3 with TikRing_Audio_3.mp3 and _4 present picks _5 and stores
            // 6 for next time.
            int fileNumber = Mypref.getFileNumber();
            String fileName = "TikRing_Audio_" + (fileNumber) + ".mp3";

            // find the first file name that is not taken yet
            while (true) {
                File mp3File = new File(audioFolder, fileName);
                if (!mp3File.exists()) {
                    break;
                }
                fileNumber++;
                fileName = "TikRing_Audio_" + (fileNumber) + ".mp3";
            }
            Mypref.setFileNumber(fileNumber + 1);
            File outputFile = new File(audioFolder, fileName);
            try {
                URL url = new URL(mp3url);

                URLConnection connection = url.openConnection();
                // The length comes from this connection, while the bytes are read through a second
                // stream opened by openStream.
                int contentLength = connection.getContentLength();
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                FileOutputStream fos = new FileOutputStream(outputFile);

                // content length is -1 when the server does not send it
                byte[] buffer = new byte[8192];

                long total = 0;
                int count ;
                // Copies in 8 KiB chunks until read reports end of stream.
                while ((count = inputStream.read(buffer)) != -1) {
                    total += count;

                    if (contentLength > 0) {
                        // The percentage is computed in long before the cast, e.g. 4,096 of 8,192
                        // bytes gives 50. With no known length no progress is published and the
                        // dialog stays at 0.
                        int progress = (int) ((100 * total) / contentLength);

                        publishProgress("" + progress);
                    }
                    fos.write(buffer, 0, count);
                }

                //close the output stream when complete //
                fos.flush();
                fos.close();
                inputStream.close();

            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                // A partly written file is removed so no broken audio stays in the folder.
                outputFile.delete();
                return null;
            } catch (final IOException e) {
                e.printStackTrace();
                outputFile.delete();
                return null;
            }

            // A copy that fails with an I/O error leaves no file and returns null.
            return outputFile;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Runs on the main thread with the percentage string sent by publishProgress.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background copy begins, with progress reset to
            // 0.
            progressDialog.show();
            progressDialog.setProgress(0);
        }

        @Override
        public void onPostExecute(File mp3) {
            // After the screen is gone (left or rotated) its activity and dialog are too.
            if (getActivity() == null) return;
            // The dialog is dismissed and a toast reports the outcome in both cases.
            progressDialog.dismiss();
            Toast.makeText(getActivity(), mp3 != null ? "Audio Downloading Completed" : "Audio Downloading Failed", Toast.LENGTH_SHORT).show();

            if (mp3 != null) {
                // On success the file is handed to the media scanner so other apps can find it. It
                // then becomes mp3file, is loaded into the player and named on screen, and the URL
                // field is cleared for the next link.
                MediaScannerConnection.scanFile(getActivity(), new String[]{mp3.getPath()},
                        new String[]{"audio/mp3"}, null);
                mp3file = mp3;
                playMusic(mp3file);
                if (layPlayMusic != null) {
                    layPlayMusic.setVisibility(View.VISIBLE);
                }
                tvFilename.setText(mp3file.getName());
                edtDownloadUrl.setText("");
                super.onPostExecute(mp3);
            }
        }
    }

}
