/*
 * Static helper that records a RUNNING_INSTANCE boolean in the default preferences; commit writes
 * it to disk before returning.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class MirabexAppUtils {

    /** Marks in the default preferences whether an instance of the app is running. */
    public static void setRunningInstance(Context context, boolean running) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("RUNNING_INSTANCE", running).commit();
    }
}
