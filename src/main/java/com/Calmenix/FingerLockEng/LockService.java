/*
 * Keeps a screen-state receiver registered for as long as the service lives, and uses its own
 * start commands to open the lock activity. On screen off, the inner receiver sends this service a
 * start command with a screen_state extra of true. onStartCommand sees that extra and launches the
 * main activity in a new task. The service returns START_STICKY and unregisters the receiver when
 * it is destroyed.
 */
package com.Calmenix.FingerLockEng;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class LockService extends Service{
	Intent startIntent = null;
	MyLockBroadcastReceiver mScreenStateReceiver;
	/**
	 * Screen on does nothing, other actions only log, and only screen off sends a start command
	 * back to the service.
	 */
	public class MyLockBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				} else {
					Log.i("check", "broadcast on receive screen lock on");
				}
			} else {
				Log.i("check", "broadcast on receive screen lock off ");
				Intent i = new Intent(context, LockService.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// onStartCommand keys on this extra; a start without it leaves the activity
				// closed.
				i.putExtra("screen_state", true);
				context.startService(i);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		// Registered at runtime in onCreate, so screen events arrive only while this service
		// exists; onDestroy removes the receiver again.
		IntentFilter screenStateFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenStateReceiver = new MyLockBroadcastReceiver();
		registerReceiver(mScreenStateReceiver, screenStateFilter);

	}

	public void onStart(Intent intent, int startId) {
	}

	public void onDestroy() {
		unregisterReceiver(mScreenStateReceiver);
		// Restarts the service with startIntent once it has been set; the field starts as null.
		if (startIntent != null) {
			startService(startIntent);
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		super.onStartCommand(intent, flags, startId);
		// A sticky service recreated by the system can be handed a null intent, so the intent is
		// checked before its extras are read.
		if (intent != null) {
			if (intent.getBooleanExtra("screen_state", false)) {
				Intent lockintent;
				lockintent = new Intent();
				lockintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				lockintent.setClass(LockService.this, MainActivity.class);
				startActivity(lockintent);
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed, which registers
		// the screen receiver again.
		return Service.START_STICKY;
	}
}
