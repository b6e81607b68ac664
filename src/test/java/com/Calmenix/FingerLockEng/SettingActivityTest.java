/*
 * Tests the settings screen, SettingActivity, created anew before each test. It covers a
 * scan-count dialog with a seek bar, and toggles for sound, vibration and the lock that write
 * booleans to the default preferences and swap their icons. It also covers text dialogs for the
 * name and code, and the start and stop of LockService as the call state changes. Assertions read
 * the default preferences and Robolectric's records of started and stopped services and
 * activities.
 */
package com.Calmenix.FingerLockEng;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Built in setUp so each test starts from a newly created screen; setup() runs it up to
        // resume.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        activity = controller.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private Dialog open(int fieldId) {
        activity.findViewById(fieldId).performClick();
        // The click is expected to show its dialog at once, so the latest dialog is the one it
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    private int iconOf(int imageId) {
        // Icons are compared by the resource id each drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private String textOf(int fieldId) {
        return ((EditText) activity.findViewById(fieldId)).getText().toString();
    }

    private void enter(int fieldId, String text) {
        Dialog dialog = open(fieldId);
        ((EditText) dialog.findViewById(R.id.edtInput)).setText(text);
        dialog.findViewById(R.id.btnOk).performClick();
        // OK must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scanCountOkSavesAndCancelKeeps() {
        assertEquals("3", textOf(R.id.imageview1));
        Dialog dialog = open(R.id.imageview1);
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        // Progress runs from 0 to 8; progress 5 saves 5, so the bar's value is stored as the count
        // with no offset.
        assertEquals(8, seekBar.getMax());
        seekBar.setProgress(5);
        dialog.findViewById(R.id.btnOk).performClick();
        // The fallback 3 differs from the value checked, so a missing key fails the check.
        assertEquals(5, prefs.getInt(Constant.SCAN_COUNT, 3));
        assertEquals("5", textOf(R.id.imageview1));

        dialog = open(R.id.imageview1);
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(7);
        // Cancel closes the dialog and leaves both the stored 5 and the shown 5, though the bar
        // was moved to 7.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, prefs.getInt(Constant.SCAN_COUNT, 3));
        assertEquals("5", textOf(R.id.imageview1));
    }

    @Test
    public void soundToggles() {
        assertEquals(R.drawable.button_sound_on, iconOf(R.id.imageview6));
        activity.findViewById(R.id.imageview6).performClick();
        // Each getBoolean fallback is the opposite of the expected value, so the check fails if
        // the click wrote nothing.
        assertFalse(prefs.getBoolean(Constant.ENABLE_SOUND, true));
        assertEquals(R.drawable.button_sound_off, iconOf(R.id.imageview6));
        activity.findViewById(R.id.imageview6).performClick();
        assertTrue(prefs.getBoolean(Constant.ENABLE_SOUND, false));
        assertEquals(R.drawable.button_sound_on, iconOf(R.id.imageview6));
    }

    @Test
    public void vibrationToggles() {
        activity.findViewById(R.id.imageview4).performClick();
        assertFalse(prefs.getBoolean(Constant.ENABLE_VIBRATION, true));
        assertEquals(R.drawable.button_vibration_off, iconOf(R.id.imageview4));
        activity.findViewById(R.id.imageview4).performClick();
        assertEquals(R.drawable.button_vibration_on, iconOf(R.id.imageview4));
    }

    @Test
    public void userNameIsSavedEvenEmpty() {
        // Shown while no name is stored.
        assertEquals("Your Name", textOf(R.id.edname));
        enter(R.id.edname, "Ann");
        assertEquals("Ann", prefs.getString(Constant.NAME_USER, null));
        assertEquals("Ann", textOf(R.id.edname));
        // An empty entry is saved as it is and shown as empty, not replaced by the placeholder.
        enter(R.id.edname, "");
        assertEquals("", prefs.getString(Constant.NAME_USER, null));
        assertEquals("", textOf(R.id.edname));
    }

    @Test
    public void secretCodeIsSaved() {
        // XXXX is shown while no code is stored.
        assertEquals("XXXX", textOf(R.id.edfile));
        enter(R.id.edfile, "4711");
        assertEquals("4711", prefs.getString(Constant.SPECIAL_NUMBER, null));
        assertEquals("4711", textOf(R.id.edfile));
    }

    @Test
    public void lockFollowsTheCallStateAndTurnsOff() {
        ShadowApplication app = shadowOf(activity.getApplication());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Listening starts with the current state, idle.
        assertEquals(LockService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // ActivityManager is made to report LockService as running, the state in which ringing and
        // an answered call are each expected to stop it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, LockService.class);
        ShadowActivityManager services = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        services.setServices(Collections.singletonList(running));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(LockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(LockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // Turning the lock off writes false, swaps the icon and stops the service once more.
        activity.findViewById(R.id.imageview5).performClick();
        assertFalse(prefs.getBoolean(Constant.ENABLE_CLOCK, true));
        assertEquals(R.drawable.button_lock_screen_disable, iconOf(R.id.imageview5));
        assertEquals(LockService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // With the service no longer listed and the lock off, an idle call state must start
        // nothing.
        services.setServices(Collections.emptyList());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void closedScreenNoLongerStartsTheLock() {
        ShadowApplication app = shadowOf(activity.getApplication());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Drops the start from the initial idle state, so only starts after destroy are counted.
        app.clearStartedServices();
        controller.pause().stop().destroy();
        // Ringing followed by idle is a full call; after destroy it must start nothing, so the
        // screen's call-state listening has ended.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void tryOpensTheScanScreen() {
        // imageview7 is expected to start MainActivity.
        activity.findViewById(R.id.imageview7).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
