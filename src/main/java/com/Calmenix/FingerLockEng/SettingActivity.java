/*
 * A settings screen that reads and writes the default shared preferences for scan count, sound,
 * vibration, user name, secret code and a lock-screen flag. After each write it redraws the
 * matching control from the stored value. Scan count, name and code are edited in small dialogs
 * whose OK button commits the value and refreshes the field. Sound, vibration and lock screen flip
 * a boolean on each tap. While the lock-screen flag is on, the PhoneState listener receives
 * call-state changes: it starts LockService when the phone is idle and stops it when a call rings
 * or is off-hook. onDestroy unregisters the listener.
 */
package com.Calmenix.FingerLockEng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends Activity
{

    EditText edtName, edtSpecialNumber, edtScanCount;
    iOSTextView txtLaunch;
    TelephonyManager telMan;
    /**
     * This is the one store that every handler here reads and writes. Each write uses commit(),
     * which saves synchronously, so the read that follows it sees the new value.
     */
    SharedPreferences mPref;
    ImageView imgLockScreen, imgVibration, imgSound;
    SeekBar seekBar;
    /**
     * Created once in onCreate and passed to every listen call, so registering and unregistering
     * always refer to the same listener instance.
     */
    PhoneState phoneState;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The scan count defaults to 3 when the key was never written. Adding an empty string
        // turns the int into text for the field.
        edtScanCount = (EditText) findViewById(R.id.imageview1);
        edtScanCount.setText(mPref.getInt("scan_count", 3) + "");
        edtScanCount.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // custom dialog
                final Dialog dialog = new Dialog(SettingActivity.this);
                dialog.setCancelable(true);

                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.dialog_seekbar, null);

                dialog.setContentView(view);

                dialog.setTitle("Set Can Count");
                dialog.show();

                final TextView textView = (TextView) view
                        .findViewById(R.id.txtCur);

                final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);

                Button btnOk = (Button) view.findViewById(R.id.btnOk);
                Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

                // set init value
                seekBar.setProgress(mPref.getInt("scan_count", 3));
                textView.setText(mPref.getInt("scan_count", 3) + "");
                // The maximum is set after the progress, so a stored value above 8 would be
                // clamped to 8 here. The bar's range is 0 to 8, so counts saved from this dialog
                // stay within that range.
                seekBar.setMax(8);

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {
                        // When a drag begins, the bar first jumps back to the saved value before
                        // it follows the finger.
                        seekBar.setProgress(mPref.getInt("scan_count", 3));
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser)
                    {
                        // The label tracks the bar live, but nothing is stored until OK is
                        // pressed.
                        textView.setText(progress + "");
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // For example, with 3 stored, the user drags to 6 and taps OK: 6 is
                        // committed, the field is rewritten from preferences as "6", and the
                        // dialog closes. Cancel leaves 3 in place.
                        mPref.edit().putInt("scan_count", seekBar.getProgress())
                                .commit();
                        edtScanCount.setText(mPref.getInt("scan_count", 3) + "");
                        dialog.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                    }
                });
            }
        });

        imgSound = (ImageView) findViewById(R.id.imageview6);
        // Sound counts as on when the key is absent.
        if (mPref.getBoolean("enable_sound", true))
        {
            imgSound.setImageDrawable(getResources().getDrawable(
                    R.drawable.button_sound_on));
        } else
        {
            imgSound.setImageDrawable(getResources().getDrawable(
                    R.drawable.button_sound_off));
        }

        imgSound.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The toggle reads the current value (true if unset), writes its negation, then
                // reads it back to pick the icon. On a fresh install the first tap therefore
                // stores false and shows the off icon.
                boolean sound_enable = mPref.getBoolean("enable_sound", true);
                mPref.edit().putBoolean("enable_sound", !sound_enable).commit();

                if (mPref.getBoolean("enable_sound", true))
                {
                    imgSound.setImageDrawable(getResources().getDrawable(
                            R.drawable.button_sound_on));
                } else
                {
                    imgSound.setImageDrawable(getResources().getDrawable(
                            R.drawable.button_sound_off));
                }
            }
        });

        imgVibration = (ImageView) findViewById(R.id.imageview4);
        // The key is spelled "enable_viberation". Code that reads this setting elsewhere must use
        // exactly this spelling.
        if (mPref.getBoolean("enable_viberation", true))
        {
            imgVibration.setImageDrawable(getResources().getDrawable(
                    R.drawable.button_vibration_on));
        } else
        {
            imgVibration.setImageDrawable(getResources().getDrawable(
                    R.drawable.button_vibration_off));
        }

        imgVibration.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // This follows the same read, negate, commit and reread pattern as the sound
                // toggle, with true as the default.
                boolean vibration_enable = mPref.getBoolean("enable_viberation",
                        true);
                mPref.edit().putBoolean("enable_viberation", !vibration_enable)
                        .commit();

                if (mPref.getBoolean("enable_viberation", true))
                {
                    imgVibration.setImageDrawable(getResources().getDrawable(
                            R.drawable.button_vibration_on));
                } else
                {
                    imgVibration.setImageDrawable(getResources().getDrawable(
                            R.drawable.button_vibration_off));
                }
            }
        });

        edtName = (EditText) findViewById(R.id.edname);
        // The field shows the stored name, or "Your Name" when none has been saved.
        edtName.setText(mPref.getString("name_user", "Your Name"));
        edtName.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // custom dialog
                final Dialog dialog = new Dialog(SettingActivity.this);
                dialog.setCancelable(true);

                // The dialog_input layout is shared with the secret-code dialog; only the title
                // and the preference key differ.
                ViewGroup container = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_input, null);

                dialog.setContentView(container);

                dialog.setTitle("Input your name");
                dialog.show();

                Button btnOk = (Button) container.findViewById(R.id.btnOk);
                Button btnCancel = (Button) container
                        .findViewById(R.id.btnCancel);
                final EditText edtInput = (EditText) container
                        .findViewById(R.id.edtInput);

                btnOk.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // The typed text is stored as it stands, including an empty string. Once
                        // stored, the empty string is what getString returns, not the "Your Name"
                        // default.
                        mPref.edit()
                                .putString("name_user", edtInput.getText().toString())
                                .commit();
                        edtName.setText(mPref.getString("name_user", "Your Name"));
                        dialog.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                    }
                });
            }
        });

        edtSpecialNumber = (EditText) findViewById(R.id.edfile);
        // The field shows the stored code, or the "XXXX" default when the key is absent.
        edtSpecialNumber
                .setText(mPref.getString("special_number", "XXXX"));
        edtSpecialNumber.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // custom dialog
                final Dialog dialog = new Dialog(SettingActivity.this);
                dialog.setCancelable(true);

                ViewGroup container = (ViewGroup) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_input, null);

                dialog.setContentView(container);

                dialog.setTitle("Input your secret code");
                dialog.show();

                Button btnOk = (Button) container.findViewById(R.id.btnOk);
                Button btnCancel = (Button) container
                        .findViewById(R.id.btnCancel);
                final EditText edtInput = (EditText) container
                        .findViewById(R.id.edtInput);

                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The typed text goes to special_number unchanged, and the field is then
                        // refreshed from preferences.
                        mPref.edit()
                                .putString("special_number", edtInput.getText().toString())
                                .commit();
                        edtSpecialNumber.setText(mPref.getString("special_number", "XXXX"));
                        dialog.cancel();
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialog.cancel();
                    }
                });
            }
        });

        // Both objects must exist before the branch below and before any tap, because the toggle
        // handler and onDestroy both use them.
        telMan = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneState = new PhoneState();
        imgLockScreen = (ImageView) findViewById(R.id.imageview5);
        // The initial state is applied on every onCreate. When the flag is enabled, call-state
        // listening begins, and the listener's idle callback is what starts LockService. When it
        // is disabled, listening stops and any running LockService is stopped.
        if (mPref.getBoolean("enable_clock", true))
        {

            imgLockScreen.setImageDrawable(getResources().getDrawable(
                    R.drawable.button_lock_screen_enable));
            telMan.listen(phoneState, PhoneStateListener.LISTEN_CALL_STATE);

        } else
        {

            imgLockScreen.setImageDrawable(getResources().getDrawable(
                    R.drawable.button_lock_screen_disable));
            telMan.listen(phoneState, PhoneStateListener.LISTEN_NONE);
            // stopService is called only if Constant.isMyServiceRunning reports the service as
            // running.
            if (Constant.isMyServiceRunning(SettingActivity.this, LockService.class))
            {
                stopService(new Intent(this, LockService.class));
            }
        }
        imgLockScreen.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The flag is flipped by branching on its current value; the initial read into
                // clock_enable is overwritten in both branches. For example, with true stored (or
                // the key unset), false is written.
                boolean clock_enable = mPref.getBoolean("enable_clock", true);

                if (mPref.getBoolean("enable_clock", true))
                {
                    clock_enable = false;
                } else
                {
                    clock_enable = true;
                }

                mPref.edit().putBoolean("enable_clock", clock_enable).commit();

                // After the commit, the new value drives the same icon, listener and service steps
                // as the startup branch.
                if (mPref.getBoolean("enable_clock", true))
                {

                    imgLockScreen.setImageDrawable(getResources().getDrawable(
                            R.drawable.button_lock_screen_enable));
                    telMan.listen(phoneState,
                            PhoneStateListener.LISTEN_CALL_STATE);
                } else
                {

                    imgLockScreen.setImageDrawable(getResources().getDrawable(
                            R.drawable.button_lock_screen_disable));
                    telMan.listen(phoneState, PhoneStateListener.LISTEN_NONE);
                    if (Constant.isMyServiceRunning(SettingActivity.this,
                            LockService.class))
                    {
                        stopService(new Intent(SettingActivity.this,
                                LockService.class));
                    }
                }
            }
        });

        // open the main screen
        txtLaunch = (iOSTextView) findViewById(R.id.imageview7);
        // Starts MainActivity on top of this screen, so the settings screen stays in the back
        // stack.
        txtLaunch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        // Once this activity is gone, calls no longer start or stop LockService. A running service
        // is left running.
        telMan.listen(phoneState, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it can call startService and stopService on the enclosing
     * activity. The private constructor means only SettingActivity creates instances.
     */
    public final class PhoneState extends PhoneStateListener
    {
        private PhoneState()
        {
        }

        @Override
        public void onCallStateChanged(int state,
                String incomingNumber)
        {
            super.onCallStateChanged(state, incomingNumber);
            Log.d("CallState", state + "");
            // Idle starts LockService only if it is not already running; ringing and off-hook each
            // stop it if it is running. For example, an incoming call (ringing) stops it, and
            // hanging up (idle) starts it again. Other state values do nothing.
            switch (state)
            {
            case TelephonyManager.CALL_STATE_IDLE:
                if (!Constant.isMyServiceRunning(SettingActivity.this,
                        LockService.class))
                {
                    startService(new Intent(SettingActivity.this,
                            LockService.class));
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (Constant.isMyServiceRunning(SettingActivity.this,
                        LockService.class))
                {
                    stopService(new Intent(SettingActivity.this,
                            LockService.class));
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                if (Constant.isMyServiceRunning(SettingActivity.this,
                        LockService.class))
                {
                    stopService(new Intent(SettingActivity.this,
                            LockService.class));
                }
                break;
            }
        }
    }

}
