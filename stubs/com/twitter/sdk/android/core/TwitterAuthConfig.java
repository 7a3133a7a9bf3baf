// Stand-in for the Twitter SDK's app credentials (the SDK is not served here).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    final String consumerKey;

    /**
     * The secret is dropped here, while the Twitter SDK's class keeps it for signing requests.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }
}
