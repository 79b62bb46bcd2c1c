/*
 * Stand-in for the ad service SDK, which is not served here: only the members the app calls.
 * It serves no real ads; a load succeeds when AudienceNetworkAds.initialize ran and the device is online.
 */
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
