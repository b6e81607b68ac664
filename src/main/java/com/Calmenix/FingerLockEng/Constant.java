/*
 * Holds the preference keys that the lock screen reads for vibration, sound, the clock toggle, the
 * required scan count and the shown user name and ID. It also has a helper that reports whether a
 * given service class is running.
 */
package com.Calmenix.FingerLockEng;

import android.app.ActivityManager;
import android.content.Context;

public class Constant {
	public static final String ENABLE_VIBRATION = "enable_viberation";
	public static final String ENABLE_SOUND = "enable_sound";
	public static final String ENABLE_CLOCK = "enable_clock";
	public static final String SCAN_COUNT = "scan_count";
	public static final String NAME_USER = "name_user";
	public static final String SPECIAL_NUMBER = "special_number";

	/**
	 * Compares the class name of each service the activity manager reports, with no count limit,
	 * against the given class; it returns true at the first match and false when none match.
	 */
	public static boolean isMyServiceRunning(Context ctx,
			final Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
