// Stand-in for the Twitter SDK's logger (the SDK is not served here).
package com.twitter.sdk.android.core;

/**
 * Only holds the level here; the Twitter SDK's logger also writes messages at or above that level.
 */
public class DefaultLogger {

    final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }
}
