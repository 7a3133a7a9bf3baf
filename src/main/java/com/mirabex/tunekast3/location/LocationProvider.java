package com.mirabex.tunekast3.location;

import com.google.inject.Singleton;

/**
 * Gives the device's location; this build only creates it.
 */
@Singleton
public class LocationProvider {
}
