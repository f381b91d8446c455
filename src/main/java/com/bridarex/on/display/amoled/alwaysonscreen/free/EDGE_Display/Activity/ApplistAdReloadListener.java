/*
 * Set on each freshly requested interstitial by ApplistActivity.reloadInterstitialAd. When that ad
 * is dismissed or fails, the listener calls reloadInterstitialAd again, which requests another ad
 * only if the current one has not loaded. The other callbacks do nothing.
 */
package com.bridarex.on.display.amoled.alwaysonscreen.free.EDGE_Display.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class ApplistAdReloadListener implements InterstitialAdListener {
    final ApplistActivity activity;

    ApplistAdReloadListener(ApplistActivity owner) {
        this.activity = owner;
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
        ApplistActivity.reloadInterstitialAd(activity);
    }

    public void onError(Ad ad, AdError adError) {
        ApplistActivity.reloadInterstitialAd(activity);
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }
}
