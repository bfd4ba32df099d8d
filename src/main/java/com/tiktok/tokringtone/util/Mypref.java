/*
 * Stores one integer counter in private shared preferences through static accessors. The
 * constructor must run before either accessor, because it sets the static fields they read.
 */
package com.tiktok.tokringtone.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Mypref {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static final String PREF_NAME = "My_Pref";
    private static final String FILE_NAME = "file_name";

    public Mypref(Activity activity) {
        preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Returns 0 when no value has been stored yet.
     */
    public static int getFileNumber() {
        return preferences.getInt(FILE_NAME, 0);
    }

    public static void setFileNumber(int fileNumber) {
        // commit writes synchronously, so the value is on disk when this returns.
        editor.putInt(FILE_NAME, fileNumber).commit();
    }

}
