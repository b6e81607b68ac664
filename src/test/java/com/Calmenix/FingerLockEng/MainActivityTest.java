/*
 * Tests the scan screen, MainActivity, by holding a finger on its touch box while the main
 * looper's clock is moved by hand. The verdict depends on how many ticks fall inside a hold, so
 * each test picks its hold time against the tick times. Other tests cover sound, vibration, the
 * clock, cleanup and fonts.
 */
package com.Calmenix.FingerLockEng;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTypeface;

import java.time.Duration;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setLocalTime changes the JVM-wide default zone, and tearDown puts this one back so later
     * tests see the real one.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Stands for the device's media player: without it MediaPlayer.create returns null here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Frames come from the looper's clock, so the touch box's endless animation runs a frame
        // at a time instead of driving the clock forever.
        ShadowChoreographer.setPaused(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    private void open() {
        // setup() takes the screen through create, start and resume, so its views, players and
        // clock timer exist.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Holds the touch box for the given time, then lifts the finger. */
    private void hold(long millis) {
        activity.imgTouchBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(millis);
        activity.imgTouchBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Lets the time pass in small steps, so that a task posted on the way runs at its own time. */
    private static void idle(long millis) {
        // Steps are 50 ms, so a time that is not a multiple of 50 rounds up: 3700 is 74 steps, and
        // 100 is 2.
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void scanPassesAtTheScanCountAndCloses() {
        prefs.edit().putString(Constant.NAME_USER, "Ann").putString(Constant.SPECIAL_NUMBER, "4711").commit();
        open();
        assertTrue(activity.txtClock.getText().toString().matches("\\d{1,2}:\\d\\d [AP]M"));
        assertFalse(activity.txtDate.getText().toString().isEmpty());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Ticks land 1.0, 2.3 and 3.6 s after touch down.
        hold(3700);
        // Three ticks equal the scan count, which is at its default since none is stored, so the
        // scan passes.
        assertEquals("Verified", activity.txtVerify.getText().toString());
        assertEquals("User: Ann", activity.txtUserName.getText().toString());
        assertEquals("ID: 4711", activity.txtFileId.getText().toString());
        assertEquals(View.VISIBLE, activity.txtUserName.getVisibility());
        idle(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneTickFewerOrMoreFailsAndResets() {
        open();
        // A 2.5 s hold takes ticks at 1.0 and 2.3 s only, one short of three.
        hold(2500);
        assertEquals("Unverified", activity.txtVerify.getText().toString());
        idle(1000);
        assertFalse(activity.isFinishing());

        // A 5 s hold takes a fourth tick at 4.9 s, one more than the count, which fails as well.
        hold(5000);
        assertEquals("Unverified", activity.txtVerify.getText().toString());
        idle(1000);
        assertFalse(activity.isFinishing());
        assertEquals(View.INVISIBLE, activity.txtUserName.getVisibility());
    }

    @Test
    public void soundAndVibrationFollowTheSettings() {
        prefs.edit().putBoolean(Constant.ENABLE_SOUND, false).putBoolean(Constant.ENABLE_VIBRATION, false).commit();
        open();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // 100 ms lifts the finger before the first tick at 1 s, so the scan is denied.
        hold(100);
        assertFalse(activity.ringDenied.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());

        // Gives the denied scan a second to reset before the next hold.
        idle(1000);
        // Written while the screen is open; the next hold expects the new values to apply.
        prefs.edit().putBoolean(Constant.ENABLE_SOUND, true).putBoolean(Constant.ENABLE_VIBRATION, true).commit();
        hold(100);
        assertTrue(activity.ringDenied.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void closingStopsTheClockAndReleasesEveryPlayer() throws InterruptedException {
        // Threads alive before opening; the new one named Timer-, as java.util.Timer names its
        // thread, is the clock.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        open();
        Thread clock = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        controller.pause().stop().destroy();
        // Waits up to 2 s for the timer thread to end, which shows the timer stopped.
        clock.join(2000);
        assertFalse(clock.isAlive());
        // END is the state a MediaPlayer enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.ringScanDb).getState());
    }

    /** Moves the default time zone so that the local time now is hour:minute and half a minute. */
    private void setLocalTime(int hour, int minute) {
        // Epoch milliseconds modulo a day give the UTC time of day, and the offset moves it to the
        // wanted time. For example, at 10:00:00 UTC and 13:09, the offset is 47,370,000 −
        // 36,000,000 = 11,370,000 ms. The extra 30 s keeps the minute from turning over before the
        // clock is read.
        long millisOfDay = System.currentTimeMillis() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone(
                (int) (hour * 3600000L + minute * 60000L + 30000L - millisOfDay), "test"));
    }

    @Test
    public void clockShowsTwelveHours() {
        open();
        int[][] times = {{0, 5}, {11, 59}, {12, 0}, {13, 9}};
        // Hour 0 shows as 12 AM and hour 12 as 12 PM; hours take no leading zero, and minutes take
        // two digits.
        String[] shown = {"12:05 AM", "11:59 AM", "12:00 PM", "1:09 PM"};
        for (int i = 0; i < times.length; i++) {
            setLocalTime(times[i][0], times[i][1]);
            // Called directly so the clock is read now rather than on the timer's next run.
            activity.updateDMY();
            assertEquals(shown[i], activity.txtClock.getText().toString());
        }
    }

    private static String fontOf(View view) {
        // The typeface shadow keeps the font description the typeface was made from; its family
        // name is the asset file compared below.
        ShadowTypeface typeface = Shadow.extract(((TextView) view).getTypeface());
        return typeface.getFontDescription().getFamilyName();
    }

    @Test
    public void viewsDrawInTheAppsFonts() {
        open();
        assertEquals("iOSfont.otf", fontOf(activity.txtVerify));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("iOSfont.otf", fontOf(settings.findViewById(R.id.edname)));
        assertEquals("iosFontReg.otf", fontOf(settings.findViewById(R.id.imageview7)));
        settings.findViewById(R.id.imageview1).performClick();
        assertEquals("iosFontReg.otf", fontOf(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk)));
    }
}
