/*
 * Simulates a fingerprint scan on a full-screen window shown over the lock screen, with a live
 * clock and date. Holding the touch box starts a repeating handler tick that counts with sound and
 * vibration. Releasing compares the count to the stored SCAN_COUNT, then either shows Verified
 * with the user name and ID and finishes, or shows Unverified and resets for another try. A Timer
 * hands a clock refresh to the UI thread every second. Back presses are swallowed.
 */
package com.Calmenix.FingerLockEng;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.Time;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Cleared on release and set again only by initScan; while it is false, mUpdateTask neither
	 * counts nor reschedules.
	 */
	private boolean readyForScan = true;
	/**
	 * Ticks counted during the current hold: reset to 0 on each press and capped at 15 by
	 * mUpdateTask.
	 */
	private int touchCounter = 0;
	private Handler mHandler = new Handler();
	ImageView imgTouchBox;
	iosTVThin txtUserName, txtFileId, txtVerify;
	private Animation animScanner;

	// ------------------------------------------------------//
	protected TextView txtClock, txtDate;
	/**
	 * Clock state shared by updateDMY and Timer_Tick and rewritten on every update.
	 */
	protected boolean PM;
	protected String strHours;
	protected String strMins;
	Calendar cal = Calendar.getInstance();
	private String dayOfTheWeek;
	private String monthOfYear;
	private String dayOfMonth;
	MediaPlayer ringDenied, ringScan, ringGranted, ringScanDb, ringCheckDb;
	SharedPreferences mPref;
	RelativeLayout RLayout;
	public boolean done = false;
	/**
	 * Runs off the UI thread once a second and is cancelled in onDestroy.
	 */
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Asks the system to show this window full screen above the lock screen and to dismiss a
		// non-secure keyguard when it appears.
		getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN
				| LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| LayoutParams.FLAG_DISMISS_KEYGUARD);
		mPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// All five players created here are stopped if playing and released in onDestroy.
		ringDenied = MediaPlayer.create(this, R.raw.access_denied);
		ringGranted = MediaPlayer.create(this, R.raw.access_granted);
		ringScan = MediaPlayer.create(this, R.raw.scaningline);
		ringScanDb = MediaPlayer.create(this, R.raw.scanning);
		ringCheckDb = MediaPlayer.create(this, R.raw.comparing_database);
		LayoutInflater mInflater = getLayoutInflater();
		RLayout = (RelativeLayout) mInflater.inflate(R.layout.scan, null);
		setContentView(RLayout);
		txtClock = (TextView) findViewById(R.id.txtClock);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtUserName = (iosTVThin) findViewById(R.id.username);
		txtFileId = (iosTVThin) findViewById(R.id.fileid);
		txtVerify = (iosTVThin) findViewById(R.id.txtVerify);
		imgTouchBox = (ImageView) findViewById(R.id.touchBox);
		animScanner = AnimationUtils.loadAnimation(MainActivity.this,
				R.anim.anim_move);
		final iosTVThin txtDes = (iosTVThin) findViewById(R.id.txtDesScan);
		imgTouchBox.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				txtVerify.setVisibility(View.INVISIBLE);
				// The animation objects are rebuilt on every touch event, but only a press starts
				// them.
				Animation fadeIn = new AlphaAnimation(0, 1);
				fadeIn.setInterpolator(new DecelerateInterpolator());
				fadeIn.setDuration(1000);

				Animation fadeOut = new AlphaAnimation(1, 0);
				fadeOut.setInterpolator(new AccelerateInterpolator());
				fadeOut.setStartOffset(1000);
				fadeOut.setDuration(1000);
				fadeOut.setRepeatCount(Animation.INFINITE);

				AnimationSet animation = new AnimationSet(false);
				animation.addAnimation(fadeIn);
				animation.addAnimation(fadeOut);
				animation.setRepeatMode(Animation.INFINITE);
				// On press: reset the count and run the first tick one second later; removing
				// pending ticks first keeps a single tick chain alive.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtDes.setVisibility(View.INVISIBLE);
					touchCounter = 0;
					imgTouchBox.startAnimation(animation);
					mHandler.removeCallbacks(mUpdateTask);
					mHandler.postAtTime(mUpdateTask,
							SystemClock.uptimeMillis() + 1000);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					txtDes.setVisibility(View.VISIBLE);
					imgTouchBox.clearAnimation();
					mHandler.removeCallbacks(mUpdateTask);
					processFinish();
				}
				// Consuming the down event is what makes the later up event reach this listener.
				return true;
			}
		});

		// Draws the clock and date once right away; the timer then refreshes the clock every 1000
		// ms, starting with no delay.
		updateDMY();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				TimerMethod();
			}
		}, 0, 1000);
	}

	/**
	 * Left empty so that the back button cannot close the scanner.
	 */
	@Override
	public void onBackPressed()
    {
       
    }
	 /**
	  * Returns false for home and back key-down events instead of passing them to the default
	  * handling.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if ((keyCode == KeyEvent.KEYCODE_HOME)||(keyCode == KeyEvent.KEYCODE_BACK)) {
	            return false;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	/**
	 * Runs one second after a release and rereads the count: it finishes the activity on a match
	 * and otherwise readies the box for another try.
	 */
	private Runnable finishTask = new Runnable() {

		@Override
		public void run() {
			if (touchCounter == mPref.getInt(Constant.SCAN_COUNT, 3)) {
				finish();
			} else {
				initScan();
			}
		}
	};

	/**
	 * Hides the user lines, restores the scan image and turns counting back on.
	 */
	public void initScan() {
		txtUserName.setVisibility(View.INVISIBLE);
		txtFileId.setVisibility(View.INVISIBLE);
		imgTouchBox.setImageResource(R.drawable.finger_scan);
		readyForScan = true;
	}

	/**
	 * A hold passes only when the count exactly equals SCAN_COUNT (default 3). The first tick
	 * comes 1000 ms after the press and then one every 1300 ms, so ticks land at 1000, 2300, 3600
	 * and 4900 ms. Releasing between 3600 and 4900 ms therefore leaves a count of 3. Counting
	 * stays off until finishTask calls initScan, so a press in that second counts nothing.
	 */
	public void processFinish() {
		readyForScan = false;
		// Pausing rather than stopping leaves the player able to start again on the next tick.
		ringScan.pause();
		if (touchCounter == mPref.getInt(Constant.SCAN_COUNT, 3)) { // ----correct
			if (mPref.getBoolean(Constant.ENABLE_SOUND, true)) {
				ringGranted.start();
			}
			txtVerify.setVisibility(View.VISIBLE);
			txtVerify.setText("Verified");
			txtUserName.setText("User: "
					+ mPref.getString(Constant.NAME_USER, "anonymous"));
			txtFileId.setText("ID: "
					+ mPref.getString(Constant.SPECIAL_NUMBER, "xxxx"));
			txtUserName.setVisibility(View.VISIBLE);
			txtFileId.setVisibility(View.VISIBLE);
			// Both outcomes wait 1000 ms before finishTask decides whether to finish or reset.
			mHandler.postDelayed(finishTask, 1000);
		} else {
			txtVerify.setVisibility(View.VISIBLE);
			txtVerify.setText("Unverified");
			if (mPref.getBoolean(Constant.ENABLE_SOUND, true)) {
				ringDenied.start();
			}
			if (mPref.getBoolean(Constant.ENABLE_VIBRATION, true)) {
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(300);

			}
			mHandler.postDelayed(finishTask, 1000);
		}
	}

	/**
	 * Each tick plays the scan sound and vibrates for 300 ms when enabled, increments the count
	 * and reschedules itself 1300 ms later (1500 minus 200). The chain stops once readyForScan is
	 * false or the count reaches 15.
	 */
	private Runnable mUpdateTask = new Runnable() {
		public void run() {
			if ((readyForScan) && (15 > touchCounter)) {
				if (mPref.getBoolean(Constant.ENABLE_SOUND, true)) {
					ringScan.start();
				}
				touchCounter++;
				if (touchCounter > 0) {
					if (mPref.getBoolean(Constant.ENABLE_VIBRATION, true)) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						v.vibrate(300);
					}
				}
				Log.i("touchCounter", String.valueOf(touchCounter));
				long now = SystemClock.uptimeMillis();
				long next = (now + 1500 - 200);
				mHandler.postAtTime(this, next);
			}
		}
	};

	/**
	 * The timer and every pending handler callback are cleared before the players are released, so
	 * no later tick, finishTask or clock task is left queued here.
	 */
	@Override
	protected void onDestroy() {
		mTimer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		if (ringDenied.isPlaying()) {
			ringDenied.stop();
		}
		if (ringGranted.isPlaying()) {
			ringGranted.stop();
		}
		if (ringScan.isPlaying()) {
			ringScan.stop();
		}
		if (ringScanDb.isPlaying()) {
			ringScanDb.stop();
		}
		if (ringCheckDb.isPlaying()) {
			ringCheckDb.stop();
		}
		ringDenied.release();
		ringGranted.release();
		ringScan.release();
		ringScanDb.release();
		ringCheckDb.release();
		super.onDestroy();
	}

	/**
	 * Formats a 12-hour clock and a "Weekday, Mon day" date. For example, 13:05 gives hr 1 with PM
	 * and minutes padded to 05, so "1:05 PM"; 00:30 gives hour 0, shown as "12:30 AM".
	 */
	public void updateDMY() {
		// ---------------------------------------------//
		int hr = new Time(System.currentTimeMillis()).getHours();
		int mn = new Time(System.currentTimeMillis()).getMinutes();
		this.PM = false;
		this.strHours = String.valueOf(hr);
		this.strMins = String.valueOf(mn);
		// Hours 12 to 23 map to 0 to 11 with PM set; the hr == 0 check below then shows both
		// midnight and noon as 12.
		if (hr >= 12) {
			hr -= 12;
			this.strHours = String.valueOf(hr);
			this.PM = true;
		}
		if (hr == 0) {
			this.strHours = String.valueOf(12);
		}
		if (mn < 10) {
			// A char plus a String concatenates, so minute 7 becomes "07".
			this.strMins = '0' + String.valueOf(mn);
		}
		if (this.PM) {
			txtClock.setText(this.strHours + ":" + this.strMins + " PM");
		} else {
			txtClock.setText(this.strHours + ":" + this.strMins + " AM");
		}

		// -------------------------------------------//
		cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_WEEK);
		int month = cal.get(Calendar.MONTH);
		int dayMonth = cal.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so January's 0 becomes 1 to match the names below.
		month = month + 1;
		// ---------------------------------------------------//
		dayOfMonth = String.valueOf(dayMonth);
		dayOfTheWeek = "Monday";
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		if (day == 1) {
			dayOfTheWeek = "Sunday";
		} else if (day == 2) {
			dayOfTheWeek = "Monday";
		} else if (day == 3) {

			dayOfTheWeek = "Tuesday";
		} else if (day == 4) {

			dayOfTheWeek = "Wednesday";
		} else if (day == 5) {

			dayOfTheWeek = "Thursday";
		} else if (day == 6) {

			dayOfTheWeek = "Friday";
		} else if (day == 7) {
			dayOfTheWeek = "Saturday";
		}
		if (month == 1) {
			monthOfYear = "Jan";
		} else if (month == 2) {
			monthOfYear = "Feb";

		} else if (month == 3) {
			monthOfYear = "Mar";
		} else if (month == 4) {
			monthOfYear = "Apr";

		} else if (month == 5) {
			monthOfYear = "May";

		} else if (month == 6) {
			monthOfYear = "Jun";

		} else if (month == 7) {
			monthOfYear = "Jul";

		} else if (month == 8) {
			monthOfYear = "Aug";

		} else if (month == 9) {
			monthOfYear = "Sep";
		} else if (month == 10) {
			monthOfYear = "Oct";
		} else if (month == 11) {
			monthOfYear = "Nov";
		} else if (month == 12) {
			monthOfYear = "Dec";
		} else if (month == 1) {
			monthOfYear = "Jan";
		} else {
		}
		txtDate.setText(this.dayOfTheWeek + ", " + this.monthOfYear + " "
				+ this.dayOfMonth);
	}

	/**
	 * Called on the Timer thread, and views may only be changed on the UI thread, so the tick is
	 * handed over with runOnUiThread.
	 */
	private void TimerMethod() {
		runOnUiThread(this.Timer_Tick);
	}

	/**
	 * Repeats updateDMY's clock formatting each second. When the shifted hour and the minute are
	 * both 0, it also calls updateDMY so the date is redrawn. That holds on every tick during the
	 * 00:00 and 12:00 minutes.
	 */
	private Runnable Timer_Tick = new Runnable() {
		@Override
		public void run() {

			int hr = new Time(System.currentTimeMillis()).getHours();
			int mn = new Time(System.currentTimeMillis()).getMinutes();
			PM = false;
			strHours = String.valueOf(hr);
			strMins = String.valueOf(mn);
			if (hr >= 12) {
				hr -= 12;
				strHours = String.valueOf(hr);
				PM = true;
			}
			if (hr == 0 && mn == 0) {
				updateDMY();
			}
			if (hr == 0) {
				strHours = String.valueOf(12);
			}
			if (mn < 10) {
				strMins = '0' + String.valueOf(mn);
			}
			if (PM) {
				txtClock.setText(strHours + ":" + strMins + " PM");
			} else {
				txtClock.setText(strHours + ":" + strMins + " AM");
			}

		}
	};
}
