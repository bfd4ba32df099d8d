package com.tiktok.tokringtone.fragments;

import android.support.v4.app.Fragment;

/**
 * Constructed by HomeFragment; it has no screen of its own yet.
 */
public class HowToFragment extends Fragment {
}
