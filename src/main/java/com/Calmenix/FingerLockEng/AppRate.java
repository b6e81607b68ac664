package com.Calmenix.FingerLockEng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Rate prompt. Each init() counts a launch in PrefsContract's preference file; from the given
 * number of launches on, a dialog asks the user to rate the app, until the user rates it or says
 * no thanks. With showIfAppHasCrashed false it asks nothing once an uncaught exception was seen.
 */
public class AppRate implements DialogInterface.OnClickListener {

    private final Activity hostActivity;
    private final SharedPreferences preferences;
    private long minLaunchesUntilPrompt = 0;

    public AppRate(Activity hostActivity) {
        this.hostActivity = hostActivity;
        preferences = hostActivity.getSharedPreferences(PrefsContract.SHARED_PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
        preferences.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_IF_CRASHED, !showIfAppHasCrashed)
                .commit();
        return this;
    }

    public void init() {
        boolean dontShowIfCrashed = preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_IF_CRASHED, false);
        if (dontShowIfCrashed) {
            recordCrashes();
        }

        long launchCount = preferences.getLong(PrefsContract.PREF_LAUNCH_COUNT, 0) + 1;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PrefsContract.PREF_LAUNCH_COUNT, launchCount);
        if (preferences.getLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, 0) == 0) {
            editor.putLong(PrefsContract.PREF_DATE_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.commit();

        if (preferences.getBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, false)
                || (dontShowIfCrashed && preferences.getBoolean(PrefsContract.PREF_APP_HAS_CRASHED, false))) {
            return;
        }
        if (launchCount >= minLaunchesUntilPrompt) {
            new AlertDialog.Builder(hostActivity)
                    .setTitle("Rate this app")
                    .setMessage("If you like this app, please take a moment to rate it.")
                    .setPositiveButton("Rate it now", this)
                    .setNeutralButton("Later", this)
                    .setNegativeButton("No, thanks", this)
                    .show();
        }
    }

    /**
     * Rate opens the app's store page and, like no thanks, stops the prompt for good. Later only
     * closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Without an app for market: links nothing opens, as in StartActivity.moreApp.
            try {
                hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + hostActivity.getPackageName())));
            } catch (ActivityNotFoundException e) {
            }
        }
        if (which != DialogInterface.BUTTON_NEUTRAL) {
            preferences.edit().putBoolean(PrefsContract.PREF_DONT_SHOW_AGAIN, true).commit();
        }
        dialog.dismiss();
    }

    /**
     * Records an uncaught exception under PREF_APP_HAS_CRASHED, then hands it on to the handler
     * that was there before.
     */
    private void recordCrashes() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                preferences.edit().putBoolean(PrefsContract.PREF_APP_HAS_CRASHED, true).commit();
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
