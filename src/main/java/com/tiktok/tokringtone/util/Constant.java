/*
 * Static helpers the screens call directly; the only shared state is a compiled pattern and a
 * request code. Both permission checks have the same shape: they return true when the right is
 * held, and otherwise start the system prompt and return false, so the caller must stop and run
 * again after the user answers.
 */
package com.tiktok.tokringtone.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: links, network, permissions, ringtone, sharing and the store.
 */
public class Constant {

    private static final int WRITE_EXTERNAL_REQUEST_CODE = 101;
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    // every http or https link in the text, in order
    public static ArrayList<String> getLinks(String text) {
        ArrayList<String> links = new ArrayList<>();
        Matcher matcher = LINK.matcher(text);
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that exists but is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    // true when granted, else asks for it and returns false
    public static boolean checkWriteExternalPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // This only starts the prompt; the answer comes later to the activity with request code
        // 101.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_REQUEST_CODE);
        return false;
    }

    // true when the app may write system settings, else opens the screen that grants it
    public static boolean checkWriteSettingsPermission(Activity activity) {
        // Before Android M the right is granted at install, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        // The caller gets false now and has to be invoked again after the user comes back from
        // that screen.
        activity.startActivity(intent);
        return false;
    }

    public static void setRingtone(Activity activity, File file) {
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(file));
    }

    public static void shareFile(Activity activity, File file) {
        // The authority is the package name plus ".provider". It has to match the app's declared
        // FileProvider, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Audio"));
    }

    // the store app's page of the package, or its web page where no store app takes it
    public static void openAppStore(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // No activity resolves the market scheme, so the method falls back to the web store page.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        activity.startActivity(intent);
    }
}
