// Stand-in for the ad SDK, which no registry serves: it never fills an ad.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
