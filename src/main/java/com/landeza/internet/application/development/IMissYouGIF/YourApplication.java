/*
 * Initializes the Audience Network ads SDK once when the application process starts, before any
 * activity creates banner or interstitial ads.
 */
package com.landeza.internet.application.development.IMissYouGIF;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class YourApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // ads initialization
        com.facebook.ads.AudienceNetworkAds.initialize(this);
    }
}
