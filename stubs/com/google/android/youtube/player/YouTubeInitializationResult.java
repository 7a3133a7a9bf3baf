// Stand-in for the YouTube Android Player API: why a player could not be made.
package com.google.android.youtube.player;

/**
 * Only one value here, while the YouTube API's enum also names other causes, such as a missing
 * service.
 */
public enum YouTubeInitializationResult {
    DEVELOPER_KEY_INVALID
}
