/*
 * Lets InterstitialController defer display work to a screen and reach it as an Activity to start
 * the ad from.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;

/**
 * A screen that interstitial ads show over.
 */
public interface WithInterstitialRequest {

    void requestAdInterstitial(String place, String orientation);

    /** Runs the request on the screen's thread once the screen is resumed. */
    void addAdRequest(Runnable adRequest);

    Activity asActivity();
}
