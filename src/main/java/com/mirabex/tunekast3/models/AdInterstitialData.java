/*
 * Immutable holder of one interstitial video's uri for VideoPrerollActivity.
 */
package com.mirabex.tunekast3.models;

/**
 * An interstitial ad video.
 */
public class AdInterstitialData {

    public final String uri;

    public AdInterstitialData(String uri) {
        this.uri = uri;
    }
}
