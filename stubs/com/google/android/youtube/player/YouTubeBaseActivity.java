// Stand-in for the YouTube Android Player API, which needs the YouTube app and is not served here:
// the activity that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here, unlike the YouTube API's activity, which drives the lifecycle of the player views it
 * hosts.
 */
public class YouTubeBaseActivity extends Activity {
}
