/*
 * Reacts to screen-on and screen-off broadcasts. Each time it either brings up the scanner lock
 * activity or leaves locking to the system keyguard, chosen by the clock preference. Both events
 * follow the same branch logic.
 */
package com.Calmenix.FingerLockEng;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class LockBroadReceiver extends BroadcastReceiver {
	private SharedPreferences mPref;

	public void onReceive(Context context, Intent intent) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
		Log.d("Broadcast Created", "true");
		// Any other action does nothing beyond the first log line.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			Log.d("Broadcast Created", "Screen ON true");

			// An unset preference counts as enabled, so a fresh install shows the activity;
			// NEW_TASK is required because a receiver context has no activity task to start from.
			if (mPref.getBoolean(Constant.ENABLE_CLOCK, true)) {
				Intent onIntent = new Intent(context, MainActivity.class);
				onIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(onIntent);
			} else {
				// With the preference off, a keyguard lock handle is created and re-enabled so
				// that the system lock screen stays in effect.
				KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock kl = km.newKeyguardLock("lock");
				kl.reenableKeyguard();
			}

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			Log.d("Broadcast Created", "Screen OFF true");
			if (mPref.getBoolean(Constant.ENABLE_CLOCK, true)) {
				Intent onIntent = new Intent(context, MainActivity.class);
				onIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(onIntent);
			} else {
				KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				KeyguardManager.KeyguardLock kl = km.newKeyguardLock("lock");
				kl.reenableKeyguard();
			}
		}
	}
}
