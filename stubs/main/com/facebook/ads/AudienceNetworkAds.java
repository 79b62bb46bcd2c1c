/*
 * Stand-in for the ad service SDK, which is not served here: only the members the app calls.
 * It serves no real ads; a load succeeds when AudienceNetworkAds.initialize ran and the device is online.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AudienceNetworkAds {
    static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    /**
     * Tells the listener whether a load succeeded: it does once initialized and online.
     */
    static boolean load(Context context, Ad ad, AdListener listener) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean loaded = initialized && info != null && info.isConnected();
        if (listener != null) {
            if (loaded) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, initialized ? new AdError(1000, "Network Error") : new AdError(2001, "SDK not initialized"));
            }
        }
        return loaded;
    }
}
