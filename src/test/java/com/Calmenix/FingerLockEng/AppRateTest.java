/*
 * Checks the rate prompt as StartActivity launches bring it up. Each launch() from
 * StartActivityTest builds a fresh StartActivity and runs its posted work, and the rate dialog,
 * read through ShadowAlertDialog, is expected from the second launch on. Rate, no thanks and a
 * recorded crash stop it for good, while later only puts it off.
 */
package com.Calmenix.FingerLockEng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.Calmenix.FingerLockEng.StartActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRateTest {

    @Before
    public void setUp() {
        // Each task handed to the SDK executor is dropped, so launches do no background work.
        Settings.setExecutor(command -> { });
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button's listener runs from a message the click posts to the main thread, and idling
        // runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsFromTheSecondLaunchAndRateOpensTheStorePageForGood() {
        launch();
        // No dialog has been built yet after the first launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        StartActivity second = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.Calmenix.FingerLockEng", store.getDataString());

        launch();
        // A third launch builds no new dialog, so the latest is still the one that was rated.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateWithNoStoreAppKeepsTheScreenAndStillStopsThePrompt() {
        launch();
        StartActivity second = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // From here startActivity throws ActivityNotFoundException for an intent that no activity
        // takes, as on a device without a store app.
        shadowOf(second.getApplication()).checkActivities(true);
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertFalse(second.isFinishing());

        launch();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void laterAsksAgainAndNoThanksStopsForGood() {
        launch();
        launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        press(first, DialogInterface.BUTTON_NEUTRAL);

        launch();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different object shows that the third launch built a new prompt.
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        press(again, DialogInterface.BUTTON_NEGATIVE);

        launch();
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noPromptOnceTheAppHasCrashed() {
        launch();
        // Calls the default handler as a crash would; the first launch is expected to have set it
        // to record crashes.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
