/*
 * Lists the .mp3 files in the app's download folder on external storage, newest first, and lets
 * each row share, delete (after a confirmation dialog), rename or play its file. A single
 * MediaPlayer serves every row. performAction remembers the last row's icon, seek bar and file,
 * and uses them to decide between starting a fresh player and toggling pause and resume. The
 * fragment is itself a Runnable that the handler reposts every 500 ms to keep the seek bar in step
 * with the player in whole seconds. As the seek bar listener, it seeks the player when the user
 * drags the bar. onPause pauses playback and onDestroy releases the player.
 */
package com.tiktok.tokringtone.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.tiktok.tokringtone.R;
import com.tiktok.tokringtone.adapter.AudioAdapter;
import com.tiktok.tokringtone.adapter.AudioItemClick;
import com.tiktok.tokringtone.util.AudioModel;
import com.tiktok.tokringtone.util.Constant;
import com.tiktok.tokringtone.util.RenameDialog;
import com.tiktok.tokringtone.util.RenameInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class SavedAudioFragment extends Fragment implements AudioItemClick, Runnable, SeekBar.OnSeekBarChangeListener {
    private String TAG = "SavedAudioFragment";
    ArrayList<AudioModel> audioModels;
    AudioAdapter audioAdapter;
    RecyclerView rvAudios;
    /**
     * Set on every row tap in clickItem and read later by the delete dialog's Yes handler, so a
     * confirmed delete always targets the row tapped last.
     */
    private File file;
    private AlertDialog.Builder builder;
    private RenameDialog renameDialog;
    /**
     * oldView, oldFile and oldSeekBar describe the row currently bound to the player, and
     * currentView and seekPlayProgress describe the row being acted on now.
     */
    private ImageView oldView, currentView;
    private File oldFile;
    private SeekBar seekPlayProgress, oldSeekBar;
    private MediaPlayer mp;
    /**
     * True while this fragment has started the player and not paused it, and read to decide
     * whether a tap on the same row pauses or resumes.
     */
    private boolean isPlay = false;
    /**
     * Created with the Looper of the thread that constructs the fragment, and it runs this
     * fragment's run() for progress polling.
     */
    private Handler mHandler = new Handler();
    TextView tvNoAudio;
    private AdView adView;
    RelativeLayout fbBanner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_audio, container, false);
        fbBanner=view.findViewById(R.id.fbBanner);
        rvAudios = view.findViewById(R.id.rv_audios);
        tvNoAudio = view.findViewById(R.id.tv_noAudio);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here around an empty list before any view exists, and onViewCreated
        // later supplies the real entries through updateList.
        audioModels = new ArrayList<>();
        builder = new AlertDialog.Builder(getActivity());
        audioAdapter = new AudioAdapter(audioModels, getActivity(), this);
        renameDialog = new RenameDialog(getActivity(), new RenameInterface() {
            @Override
            public void rename(boolean isRenamed, File f) {
                if (isRenamed) {
                    // After a successful rename the folder is read again, so the list shows the
                    // new name in the right position.
                    audioModels = getFileList();
                    audioAdapter.updateList(audioModels);
                }

            }
        });
        builder.setMessage(getActivity().getResources().getString(R.string.audio_delete_confirmation));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (file != null) {
                    file.delete();
                    // The list is reloaded from disk rather than edited in memory, so it reflects
                    // whatever the delete actually did.
                    audioModels = getFileList();
                    audioAdapter.updateList(audioModels);
                    if (audioModels.size() == 0) {
                        // The empty-state text is only shown here, and it is hidden again only
                        // when onViewCreated runs.
                        tvNoAudio.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String status = getActivity().getResources().getString(R.string.fbAudienceStatus);
        // The banner is shown under the same "on" resource flag as on the home screen.
        if (status != null && status.equalsIgnoreCase("on")) {
            adView = new AdView(getActivity(), getActivity().getResources().getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
            if(adView.getParent()==null) {
                fbBanner.addView(adView);
            }
            adView.loadAd();
        }
        // The folder is scanned again every time the view is created, so files added while the
        // fragment was away appear.
        audioModels = getFileList();
        rvAudios.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAudios.setAdapter(audioAdapter);
        audioAdapter.updateList(audioModels);
        if (audioModels.size() == 0) {
            tvNoAudio.setVisibility(View.VISIBLE);
        } else {
            tvNoAudio.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }
    @Override
    public void clickItem(View view, SeekBar seekBar, int pos) {
        // pos indexes audioModels, which must be the same list the adapter is showing, or the
        // wrong file is chosen.
        file = new File(audioModels.get(pos).getFilePath());

        switch (view.getId()) {
            case R.id.btn_item_Share:
                if (file != null) {
                    Constant.shareFile(getActivity(), file);
                }
                break;
            case R.id.btn_item_delete:

                if (file != null) {
                    // Each show() builds a new dialog from the shared builder, and its Yes handler
                    // deletes whatever file holds at that moment.
                    builder.show();

                }
                break;
            case R.id.btn_item_rename:

                if (file != null) {
                    renameDialog.show(file);
                }
                break;
            case R.id.iv_item_play:
                if (file != null) {
                    performAction(view, seekBar);
                }
                break;
        }

    }

    private void performAction(View v, SeekBar seekBar) {
        currentView = (ImageView) v;
        seekPlayProgress = seekBar;
        Log.d(TAG, "performAction: file" + file);
        // A tap on a different item or file (a reloaded list rebinds the row) resets the previous
        // icon and seek bar, detaches its listener and starts a fresh player. A tap on the same item
        // toggles pause and resume.
        if (oldView != currentView || !file.equals(oldFile)) {
            if (oldView != null) {
                oldView.setImageResource(R.drawable.ic_play);

            }
            if (oldSeekBar != null) {
                oldSeekBar.setProgress(0);
                oldSeekBar.setOnSeekBarChangeListener(null);
            }
            currentView.setImageResource(R.drawable.ic_pause);
            seekPlayProgress.setOnSeekBarChangeListener(this);
            if (file != null) {
                playMusic(file);
            }
            // play does nothing when playMusic could not create a player, because it checks for
            // null.
            play(mp);
            isPlay = true;
        } else {
            if (isPlay) {
                currentView.setImageResource(R.drawable.ic_play);
                pause(mp);
                isPlay = false;
            } else {
                currentView.setImageResource(R.drawable.ic_pause);
                play(mp);
                isPlay = true;
            }
        }
        // Records this row so the next tap can compare against it.
        oldSeekBar = seekBar;
        oldView = currentView;
        oldFile = file;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mp != null) {
            if (fromUser) {
                // The bar's max is the duration in seconds, so progress is in seconds; for
                // example, 42 becomes seekTo(42000) milliseconds.
                mp.seekTo(progress * 1000);
                Log.d(TAG, "onProgressChanged: " + progress);
            }
        }
    }

    @Override
    public void run() {
        if (mp != null) {

            // Whole seconds: a duration of 185400 ms gives a max of 185.
            int max = mp.getDuration() / 1000;
            seekPlayProgress.setMax(max);
            int pos = mp.getCurrentPosition() / 1000;
            Log.d(TAG, "run: " + pos + " max" + seekPlayProgress.getMax());
            if (seekPlayProgress != null) {
                seekPlayProgress.setProgress(pos);
            }
            // The next poll is queued before the end-of-track check, and the removeCallbacks below
            // cancels it again once the track has finished.
            mHandler.postDelayed(this, 500);
            boolean isPlaying = mp.isPlaying();
            // Polling stops only when the player is not playing and the position has reached the
            // last whole second; a track paused halfway has pos below max and keeps being polled.
            if (!isPlaying && max == pos) {
                mHandler.removeCallbacks(this);
                pause(mp);
                if (oldView != null) {
                    oldView.setImageResource(R.drawable.ic_play);
                    isPlay = false;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mp != null) {
            // The player is paused, not released, so tapping the same row again resumes from the
            // same position.
            pause(mp);
            if (oldView != null) {
                oldView.setImageResource(R.drawable.ic_play);
                isPlay = false;
            }
        }

    }

    private void playMusic(File f) {
        Log.d(TAG, "playMusic: create mp");

        // Any existing player is released first, and clearMediaPlayer sets mp to null, so the
        // creation branch below always runs after this.
        if (mp != null) {

            clearMediaPlayer();
            // seekPlayProgress already points at the newly tapped row's bar, because performAction
            // sets it before calling this method.
            seekPlayProgress.setProgress(0);
            isPlay = false;

        } else {
            isPlay = false;
        }
        if (!isPlay) {
            Log.d(TAG, "playMusic: " + isPlay);
            Log.d(TAG, "playMusic: mp " + mp);
            if (mp == null) {
                Uri u = Uri.fromFile(f);
                // MediaPlayer.create returns null when the file cannot be prepared, and that is
                // reported with a toast.
                mp = MediaPlayer.create(getActivity(), u);
                if (mp != null) {
                    int duration = mp.getDuration() / 1000;  // In seconds
                    Log.d(TAG, "playMusic:set max = " + duration);
                    // The max is set in seconds to match run() and onProgressChanged.
                    seekPlayProgress.setMax(duration);
                } else
                    Toast.makeText(getActivity(), "invalid File ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void play(MediaPlayer mp) {
        Log.d(TAG, "Pay: " + mp + " old " + oldView);
        if (mp != null) {
            mp.start();
            // Removing the pending poll before posting keeps at most one poll queued when play is
            // called again.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 500);
        }
    }

    private void pause(MediaPlayer mp) {
        Log.d(TAG, "pause: " + mp + " old " + oldView);
        if (mp != null) {
            mp.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and drops the row references, which belong to views that no longer
        // exist.
        clearMediaPlayer();
        oldView = null;
        isPlay = false;
        oldSeekBar = null;
    }

    private void clearMediaPlayer() {
        if (mp != null) {
            // After release the player cannot be reused, and setting mp to null marks that there
            // is no player for later calls.
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private ArrayList<AudioModel> getFileList() {
        ArrayList<AudioModel> audioModelArrayList = new ArrayList<AudioModel>();
        // The folder is the external storage root plus the subfolder named in the
        // audio_download_path string.
        String path = Environment.getExternalStorageDirectory() + File.separator + getActivity().getString(R.string.audio_download_path);
        Log.d(TAG, "Path: " + path);
        // listFiles returns null when the path is not a directory or cannot be read, which leads
        // to an empty list.
        File[] files = new File(path).listFiles();
        if (files != null && files.length > 0) {
            // Sort the files, newest first
            Arrays.sort(files, new Comparator<File>() {

                @Override
                public int compare(File f1, File f2) {
                    // Descending by modification time: if a.mp3 was changed after b.mp3, compare
                    // returns -1 and a.mp3 comes first.
                    if (f1.lastModified() > f2.lastModified()) {
                        return -1;
                    } else if (f1.lastModified() < f2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }

                }

            });
        }
        Log.d(TAG, "Size: " + files);

        if (files != null) {
            Log.d("Files", "Size: " + files.length);
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    continue;
                } else {
                    String fileName = file.getName();
                    // The match is case-sensitive, so a file named "SONG.MP3" is left out, and so
                    // are subfolders.
                    if (fileName.endsWith(".mp3")) {
                        Date lastModDate = new Date(file.lastModified());
                        AudioModel audioModel = new AudioModel();
                        audioModel.setFileName(file.getName());
                        audioModel.setFilePath(file.getAbsolutePath());
                        Log.d(TAG, "getFileList: " + lastModDate);
                        audioModelArrayList.add(audioModel);
                    }
                }
            }
        }
        return audioModelArrayList;
    }
}
