package com.bridarex.on.display.amoled.alwaysonscreen.free;

import android.app.Application;

import com.facebook.ads.InterstitialAd;

/**
 * The application class: holds the interstitial ad that every screen shares.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    public InterstitialAd interstitialAd;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_ad_unit_id));
        interstitialAd.loadAd();
    }

    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /** Shows the ad and answers true only when one is loaded. */
    public boolean showInterstitialAd() {
        return isInterstitialReady() && interstitialAd.show();
    }

    public boolean showInterstitialIfReady() {
        return showInterstitialAd();
    }
}
