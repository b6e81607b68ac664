/*
 * Tests the start screen: one launch shows ads, logs app activation and counts launches, and its
 * Start, More apps and Share texts each start an intent. launch() is also used by AppRateTest, and
 * click() finds a view by its text, clicks it and returns what the screen started.
 */
package com.Calmenix.FingerLockEng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Filled by the SDK executor in setUp; a non-empty list shows that a launch handed the SDK
     * work.
     */
    private final List<Runnable> appEventsWork = new ArrayList<>();

    @Before
    public void setUp() {
        // The app events SDK reaches the network from this executor: it records and runs nothing.
        Settings.setExecutor(appEventsWork::add);
    }

    static StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs work the launch posted to the main thread, so a dialog shown from it is up when
        // launch() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the word, ignoring case; get(0) throws if none does.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsAdsCountsLaunchesLogsActivationAndBackCloses() {
        StartActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.adView));
        // Exactly one log line under the InterstitialAd tag after one launch.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertFalse(appEventsWork.isEmpty());
        // launch_count is read as an int from the default preferences and goes up by one per
        // launch.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("launch_count", 0));
        launch();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("launch_count", 0));

        // Back goes to the first screen launched, which must finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startOpensSettings() {
        Intent intent = click(launch(), "Start");
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void moreAppsSearchesTheStore() {
        Intent intent = click(launch(), "More apps");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A store search for the publisher's name in quotes.
        assertEquals(Uri.parse("market://search?q=pub:\"Sample Developer\""), intent.getData());

        // With no app for market links the screen stays up.
        StartActivity activity = launch();
        // startActivity now throws ActivityNotFoundException when no activity resolves the intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, "More apps");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareOffersAPlainTextChooser() {
        Intent chooser = click(launch(), "Share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent itself under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Download Advanced fingerprint lock for free", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("fingerprint lock"));
    }
}
