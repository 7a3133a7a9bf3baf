// Stand-in for the YouTube Android Player API, which needs the YouTube app: the view gives a player
// that logs what it is asked, or fails when the developer key is empty.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Answers the listener on the main thread, as the player service does. */
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(developerKey)) {
                    Log.w("YouTubePlayer", "initialization failed: no developer key");
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                } else {
                    listener.onInitializationSuccess(YouTubePlayerView.this, new LoggingPlayer(), false);
                }
            }
        });
    }

    /**
     * Plays nothing, unlike the YouTube API's player: it only logs each call and keeps a flag for
     * isPlaying.
     */
    private static class LoggingPlayer implements YouTubePlayer {

        private boolean playing;

        @Override
        public void loadVideo(String videoId) {
            Log.i("YouTubePlayer", "loadVideo " + videoId);
            playing = true;
        }

        @Override
        public void release() {
            Log.i("YouTubePlayer", "release");
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            Log.i("YouTubePlayer", "pause");
            playing = false;
        }
    }
}
