/*
 * Has one constructor, taking a Boolean that it does not keep.
 */
package com.mirabex.tunekast3.models;

/**
 * A station profile, kept under a key StationProfile.[id].
 */
public class StationProfile {

    public StationProfile(Boolean restored) {
    }
}
