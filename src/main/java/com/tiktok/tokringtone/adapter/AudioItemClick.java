package com.tiktok.tokringtone.adapter;

import android.view.View;
import android.widget.SeekBar;

/**
 * Callback for clicks on the views of an audio list item
 */
public interface AudioItemClick {
    /**
     * view is the clicked child view; pos is its row's position.
     */
    void clickItem(View view, SeekBar seekBar, int pos);
}
