/*
 * Drives LockService and the app's screen broadcasts through Robolectric. broadcast() sends an
 * action and runs the main looper, so receivers have handled it before the checks, and the
 * application shadow records each service and activity start.
 */
package com.Calmenix.FingerLockEng;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockServiceBringsUpTheScanScreenOnScreenOff() {
        // create() alone runs onCreate, which registers the screen receiver; no start command is
        // delivered yet.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        broadcast(Intent.ACTION_SCREEN_OFF);
        Intent restart = shadowApp.getNextStartedService();
        assertEquals(LockService.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("screen_state", false));

        // Drops activities started by the broadcast itself, so the next check sees only the one
        // onStartCommand starts.
        shadowApp.clearNextStartedActivities();
        // Feeds the restart intent back as onStartCommand with flags 0 and start id 1.
        service.withIntent(restart).startCommand(0, 1);
        assertEquals(MainActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        // destroy() runs onDestroy, which unregisters the receiver.
        service.destroy();
    }

    @Test
    public void screenReceiverOpensTheScanScreenWhenLockIsOnElseReenablesKeyguard() {
        // No LockService was created in this test, yet screen on is expected to start MainActivity
        // with FLAG_ACTIVITY_NEW_TASK.
        broadcast(Intent.ACTION_SCREEN_ON);
        Intent scan = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue((scan.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the lock turned off in the default preferences, screen off must start nothing and
        // must enable again the keyguard that the lock below disabled.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constant.ENABLE_CLOCK, false).commit();
        KeyguardManager.KeyguardLock lock =
                ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        lock.disableKeyguard();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowApp.getNextStartedActivity());
        assertTrue(shadowOf(lock).isEnabled());
    }
}
