/*
 * A launch screen that loads a full-screen interstitial ad and shows it as soon as it arrives,
 * loads a banner ad, counts launches in the default preferences and sets up AppRate. Its buttons
 * open the settings screen, a store search or a share chooser. Back finishes the activity on key
 * down, and each resume reports app activation through the Facebook AppEventsLogger.
 */
package com.Calmenix.FingerLockEng;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity extends Activity {

    private InterstitialAd interstitial;
    private SharedPreferences sharedPreferences;
    private int launchCount;
    public final int CONFIRM_DIALOG_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);

        // loadAd is asynchronous, so a listener attached right after it still receives onAdLoaded.
        // The ad is then shown immediately, after an extra isLoaded check.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Call displayInterstitial() function
                displayInterstitial();
            }

            private void displayInterstitial(){
                // If Ads are loaded, show Interstitial else show nothing.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

        });

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The count starts from 0 when the key is absent, so the first onCreate stores 1 and the
        // second stores 2. It goes up every time onCreate runs.
        launchCount = sharedPreferences.getInt("launch_count", 0) + 1;
        Log.i("Mosquito", Integer.toString(launchCount));
        sharedPreferences.edit().putInt("launch_count", launchCount).commit();

        new AppRate(this)
                .setShowIfAppHasCrashed(false)
                .setMinLaunchesUntilPrompt(2L)
                .init();

    }

    public void doStart(View v) {
        // Opens SettingActivity on top of this screen.
        Intent i = new Intent(StartActivity.this, SettingActivity.class);
        startActivity(i);
    }

    public void moreApp(View v) {
        // A market: search URI limited to a single publisher's listings.
        String myUrl = "market://search?q=pub:\"Sample Developer\"";
        // This needs an app that handles market: URIs. Without one, nothing opens.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl));
        // If no activity can take the intent, the exception is swallowed and the screen stays as
        // it is.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    public void shareApp(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String shareLink = ("Hello! \n Do you want to fingerprint lock your device? Download now Advanced fingerprint lock to your device: \n https://play.google.com/store/apps/details?id=com.example.fingerlock");
        // The message goes in EXTRA_TEXT; the subject line is used by targets such as mail apps.
        share.putExtra(Intent.EXTRA_TEXT, shareLink);
        share.putExtra(Intent.EXTRA_SUBJECT, "Download Advanced fingerprint lock for free");
        // createChooser shows the app picker every time, even if the user has set a default
        // handler for text sharing.
        startActivity(Intent.createChooser(share, " Share Advanced fingerprint lock"));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Finishing happens when the back key is pressed down, not when it is released. The event
        // is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen is reported as an app activation.
        AppEventsLogger.activateApp(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");
    }

}
