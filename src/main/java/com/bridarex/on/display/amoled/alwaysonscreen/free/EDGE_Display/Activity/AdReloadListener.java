/*
 * Keeps the application-wide interstitial ad reloading after it is shown or fails. After a
 * dismissal or an error, if the ad held by MyApplication is no longer loaded, it is detached and
 * dropped, a new load is requested, and this same listener is attached to the new ad so the cycle
 * repeats. The other callbacks do nothing.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity;

import com.bridarex.on.display.amoled.alwaysonscreen.free.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class AdReloadListener implements InterstitialAdListener {
    
    final LightingActivity activity;
    
    AdReloadListener(LightingActivity activity ) {
        this.activity=activity;
    }
    
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }
    
    @Override
    public void onInterstitialDismissed(Ad ad) {
        
        // The listener is cleared before the field is nulled so the old ad no longer reports here.
        // The setAdListener call after the load assumes loadInterstitialAd has stored a new
        // instance in interstitialAd, since the field was just set to null.
        if ( !MyApplication.getInstance().interstitialAd.isAdLoaded() ) {
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            MyApplication.getInstance().interstitialAd.setAdListener( this );
        }

    }
    
    @Override
    public void onError(Ad ad, AdError adError) {
        
        // Same reload cycle as after a dismissal, so a failed ad is replaced rather than kept.
        if ( !MyApplication.getInstance().interstitialAd.isAdLoaded() ) {
            MyApplication.getInstance().interstitialAd.setAdListener(null);
            MyApplication.getInstance().interstitialAd = null;
            MyApplication.getInstance().loadInterstitialAd();
            MyApplication.getInstance().interstitialAd.setAdListener( this );
        }

    }
    
    @Override
    public void onAdLoaded(Ad ad) {

    }
    
    @Override
    public void onAdClicked(Ad ad) {

    }
    
    @Override
    public void onLoggingImpression(Ad ad) {

    }
};
