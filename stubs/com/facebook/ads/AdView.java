// Stand-in for the ad SDK, which no registry serves: it never fills an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: it takes no room and loads nothing. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
