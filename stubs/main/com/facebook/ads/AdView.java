/*
 * Stand-in for the ad service SDK, which is not served here: only the members the app calls.
 * It serves no real ads; a load succeeds when AudienceNetworkAds.initialize ran and the device is online.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner of its size's height; once loaded it shows a solid bar with the word "Ad".
 */
public class AdView extends TextView implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads synchronously here; the real SDK loads asynchronously.
     */
    public void loadAd() {
        if (AudienceNetworkAds.load(getContext(), this, listener)) {
            setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
            setTextColor(Color.WHITE);
            setText("Ad");
        }
    }

    public void destroy() {
        listener = null;
    }
}
