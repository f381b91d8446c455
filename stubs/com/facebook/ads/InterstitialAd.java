// Stand-in for the ad SDK, which no registry serves: it never fills an ad.
package com.facebook.ads;

import android.content.Context;

/** An interstitial that is never loaded, so show() never shows anything and no callback comes. */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
