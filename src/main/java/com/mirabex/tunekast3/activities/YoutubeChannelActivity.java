/*
 * Stores and loads the YouTube developer key and test channel as strings in the app's default
 * SharedPreferences.
 */
package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The YouTube channel screen; this build has only its settings, kept in the default preferences.
 */
public class YoutubeChannelActivity extends BaseActivity {

    private static final String YOUTUBE_DEVELOPER_KEY = "YOUTUBE_DEVELOPER_KEY";
    private static final String YOUTUBE_TEST_CHANNEL = "YOUTUBE_TEST_CHANNEL";

    /**
     * Every store and load goes through the same default preferences file, so the values are
     * shared with any other code that reads it.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void storeYoutubeDeveloperKey(Context context, String key) {
        // commit writes synchronously before returning, so a load right after sees the value.
        preferences(context).edit().putString(YOUTUBE_DEVELOPER_KEY, key).commit();
    }

    public static void storeYoutubeTestChannel(Context context, String channel) {
        preferences(context).edit().putString(YOUTUBE_TEST_CHANNEL, channel).commit();
    }

    /** Null when none was stored. */
    public static String loadYoutubeDeveloperKey(Context context) {
        return preferences(context).getString(YOUTUBE_DEVELOPER_KEY, null);
    }
}
