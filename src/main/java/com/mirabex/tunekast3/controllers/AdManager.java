/*
 * Holds AdInterstitialPlace, which ties an ad request's tag and orientation to the screen that
 * asked for it.
 */
package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;

public class AdManager {

    /** Where an interstitial shows, and which of its providers is next. */
    public static class AdInterstitialPlace {

        public final String tag;
        public final String orientation;
        public final WithInterstitialRequest owner;
        /**
         * Starts at 0; InterstitialController raises it on each attempt and refuses the place once
         * it is above 0.
         */
        public int nextProvider;

        public AdInterstitialPlace(String tag, String orientation, WithInterstitialRequest owner) {
            this.tag = tag;
            this.orientation = orientation;
            this.owner = owner;
        }
    }
}
