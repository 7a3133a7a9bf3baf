// Stand-in for the Twitter SDK's entry point, a sign-in service that is not rebuilt here: it logs
// the settings it is started with.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    /**
     * Only logs here, whereas the SDK's call sets up the shared Twitter instance that later calls
     * need.
     */
    public static void initialize(TwitterConfig config) {
        Log.println(config.logger.level, "Twitter", "initialized, app id=" + config.authConfig.consumerKey
                + " debug=" + config.debug);
    }
}
