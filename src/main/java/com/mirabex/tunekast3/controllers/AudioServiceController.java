/*
 * Reports the audio service state to callers; here the state is a constant.
 */
package com.mirabex.tunekast3.controllers;

import com.google.inject.Singleton;

/**
 * Controls the audio player service.
 */
@Singleton
public class AudioServiceController {

    /** The raw state of the audio service: 0 while nothing plays, as in this build always. */
    public int getRawAudioServiceState() {
        return 0;
    }
}
