/*
 * Stand-in for the ad service SDK, which is not served here: only the members the app calls.
 * It serves no real ads; a load succeeds when AudienceNetworkAds.initialize ran and the device is online.
 */
package com.facebook.ads;

/**
 * A banner height in dp.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
