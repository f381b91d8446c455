/*
 * Asks the user to grant notification listener access, and moves on to MainActivity once
 * GetNotiService is found among the running services. isListenerRunning is checked in onCreate to
 * set up the button, and again in every onResume. That second check means returning from the
 * system settings screen re-tests it and leaves as soon as the service runs. Back exits through
 * the shared interstitial from MyApplication and only finishes, without opening MainActivity.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bridarex.on.display.amoled.alwaysonscreen.free.Display_Amoled.Services.GetNotiService;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MainActivity;
import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.bridarex.on.display.amoled.alwaysonscreen.free.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class Luko_PermissionActivity extends AppCompatActivity
{

    /**
     * Opens the system notification listener settings while the service is not running; once it
     * is, the button only shows the granted text and gets no click handler.
     */
    Button notifButton;

    // If the interstitial is not loaded, drop it and load a new one that retries the same way
    static void reloadInterstitialAd(final Luko_PermissionActivity activity)
    {
        // A loaded ad is left as it is; only an ad that is still not loaded is swapped for a new
        // one.
        if (!MyApplication.getInstance().interstitialAd.isAdLoaded())
        {
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            // Relies on loadInterstitialAd() having put a new ad into the field nulled just above.
            MyApplication.getInstance().interstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {}
                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            reloadInterstitialAd(activity);
                        }
                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            reloadInterstitialAd(activity);
                        }
                        @Override
                        public void onAdLoaded(Ad ad) {}
                        @Override
                        public void onAdClicked(Ad ad) {}
                        @Override
                        public void onLoggingImpression(Ad ad) {}
                    }
            );
        }
    }

    @Override
    public void onBackPressed()
    {
        // Every exit path here only calls finish(), returning to the previous screen on the back
        // stack if there is one, unlike GuideActivity, which opens MainActivity.
        if ( MyApplication.getInstance().showInterstitialAd() )
        {
            MyApplication.getInstance().interstitialAd.setAdListener(
                    new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(Ad ad)
                        {
                            Log.e("TAG", "--> onInterstitialDisplayed");
                        }
                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            // A replacement ad is requested only on dismissal; an ad error
                            // finishes without a reload.
                            reloadInterstitialAd(Luko_PermissionActivity.this);
                            finish();
                        }
                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            finish();
                        }
                        @Override
                        public void onAdLoaded(Ad ad)
                        {
                            Log.e("TAG", "--> onAdLoaded");
                        }
                        @Override
                        public void onAdClicked(Ad ad)
                        {
                            Log.e("TAG", "--> onAdClicked");
                        }
                        @Override
                        public void onLoggingImpression(Ad ad)
                        {
                            Log.e("TAG", "--> onLoggingImpression");
                        }
                    }
            );
        }else
        {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luko_noti_permission);

        notifButton = findViewById(R.id.btn_Notifi);

        // onResume runs right after onCreate, so if the service is already running, the screen
        // forwards to MainActivity at once.
        if (isListenerRunning()) {
            notifButton.setText("Noti Permission Granted");

        } else {
            notifButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user grants access in the system settings, and the result is picked up
                    // in onResume when they come back.
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            });
        }
    }

    /**
     * Scans every running service ActivityManager reports (Integer.MAX_VALUE lifts the result
     * limit) and matches GetNotiService by its fully qualified class name. It returns false when
     * the list is empty or has no match.
     */
    private boolean isListenerRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(Integer.MAX_VALUE)) {
            if (GetNotiService.class.getName().equals(serviceInfo.service.getClassName()))
                return true;
        }
        return false;
    }



    @Override
    public void onResume()
    {
        super.onResume();
        // Leaving requires the service to actually be running, not just the setting to be on;
        // finish() keeps Back on MainActivity from returning here.
        if (isListenerRunning()) {
            notifButton.setText("Noti Permission Granted");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        // This still runs after finish() above, because finish() does not end the current method.
        if (!MyApplication.getInstance().isInterstitialReady())
            MyApplication.getInstance().loadInterstitialAd();
    }

}
