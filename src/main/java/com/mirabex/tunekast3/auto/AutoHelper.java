/*
 * Holds a static car-connected flag that the receiver sets, and hands it to CustomToast through a
 * CarModeInformationProvider.
 */
package com.mirabex.tunekast3.auto;

import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.google.inject.Singleton;

/**
 * Knows whether the phone is connected to a car.
 */
@Singleton
public class AutoHelper {

    /**
     * Volatile so that a value written on the receiver's thread is seen by readers on other
     * threads.
     */
    private static volatile boolean carConnected;

    static void setCarConnected(boolean connected) {
        carConnected = connected;
        LogFactory.get().i(AutoHelper.class, "car connected: " + connected);
    }

    public static CustomToast.CarModeInformationProvider getCarModeInformationProvider() {
        return new CustomToast.CarModeInformationProvider() {
            @Override
            public boolean isInCarMode() {
                // Read on each call, so the provider reflects later connection changes.
                return carConnected;
            }
        };
    }
}
