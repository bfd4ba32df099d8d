/*
 * Shows a list of audio entries in a RecyclerView and binds each entry's file name into an
 * inflated row. Each row holder sends clicks on its play, delete, share and rename views to the
 * one AudioItemClick callback. It passes the tapped view, the row's own seek bar and the row's
 * layout position, so the callback must tell the actions apart by the view. updateList swaps the
 * whole backing list and redraws every row.
 */
package com.tiktok.tokringtone.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tiktok.tokringtone.R;
import com.tiktok.tokringtone.util.AudioModel;

import java.util.ArrayList;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.MyHolder> {

    ArrayList<AudioModel> audioModels;
    Context context;
    AudioItemClick audioItemClick;

    public AudioAdapter(ArrayList<AudioModel> audioModels, Context context, AudioItemClick audioItemClick) {
        this.audioModels = audioModels;
        this.context = context;
        this.audioItemClick = audioItemClick;
    }

    @NonNull
    @Override
    public AudioAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.audio_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AudioAdapter.MyHolder holder, int position) {
        // The guard only checks that the list is non-empty; position is taken as valid because
        // getItemCount reports the size of the same list.
        if (audioModels != null && audioModels.size() > 0) {
            holder.audioItemFileName.setText(audioModels.get(position).getFileName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows rather than failing.
        return (audioModels != null) ? audioModels.size() : 0;
    }

    // update new list
    public void updateList(ArrayList<AudioModel> audioModels) {
        this.audioModels = audioModels;
        // Every row is redrawn because the adapter is not told which entries changed.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageButton imageButtonDelete;
        Button buttonShare, buttonRename;
        SeekBar seekBar;
        TextView audioItemFileName;
        ImageView imageViewPlay;

        public MyHolder(View itemView) {
            super(itemView);

            imageViewPlay = itemView.findViewById(R.id.iv_item_play);
            imageButtonDelete = itemView.findViewById(R.id.btn_item_delete);
            buttonShare = itemView.findViewById(R.id.btn_item_Share);
            seekBar = itemView.findViewById(R.id.seek_item_play_progress);
            audioItemFileName = itemView.findViewById(R.id.audio_item_FileName);
            buttonRename = itemView.findViewById(R.id.btn_item_rename);

            imageViewPlay.setOnClickListener(this);
            imageButtonDelete.setOnClickListener(this);
            buttonShare.setOnClickListener(this);
            buttonRename.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The seek bar passed along belongs to this row, so the callback can drive progress
            // for the tapped item only.
            audioItemClick.clickItem(v, seekBar, getLayoutPosition());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
