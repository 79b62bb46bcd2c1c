/*
 * Stand-in for the ad service SDK, which is not served here: only the members the app calls.
 * It serves no real ads; a load succeeds when AudienceNetworkAds.initialize ran and the device is online.
 */
package com.facebook.ads;

/**
 * An ad that a listener reports on.
 */
public interface Ad {
}
