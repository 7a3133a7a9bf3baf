/*
 * Opens the YouTube episode screen for video abc123 and checks the ad preroll and fallback paths.
 * Statuses are read from InterstitialController lines in lastLogs(), and video loading from the
 * YouTubePlayer log tag. The preroll screen that the episode screen starts is built by hand from
 * the recorded intent, then completed or destroyed to drive the episode screen on.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.mirabex.tunekast3.activities.FullScreenWebActivity;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.activities.YoutubeChannelActivity;
import com.mirabex.tunekast3.activities.YoutubeEpisodeActivity;
import com.mirabex.tunekast3.utils.ads.InterstitialController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeEpisodeActivityTest extends AppTest {

    @Before
    public void storeKey() {
        // A non-empty key lets the player path run; the last test overwrites it with an empty one.
        YoutubeChannelActivity.storeYoutubeDeveloperKey(app(), "key");
    }

    private ActivityController<YoutubeEpisodeActivity> open(boolean adFirst) {
        ActivityController<YoutubeEpisodeActivity> screen = Robolectric.buildActivity(YoutubeEpisodeActivity.class,
                new Intent(app(), YoutubeEpisodeActivity.class).putExtra("EXTRA_VIDEO_ID", "abc123")
                        .putExtra(YoutubeEpisodeActivity.EXTRA_NEED_TO_SHOW_AD_VIDEO, adFirst)).setup();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void storeAdVideo() {
        // This is the preferences entry that the ad controller reads its video uri from.
        app().getSharedPreferences(InterstitialController.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(InterstitialController.PAGE_MASTER_AD_VIDEO, "file:///sdcard/ad2.mp4").commit();
    }

    /** Opens the preroll screen that the episode screen started. */
    private ActivityController<VideoPrerollActivity> preroll() {
        // Robolectric only records the start, so the preroll is built from the consumed intent.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals("file:///sdcard/ad2.mp4", started.getStringExtra(VideoPrerollActivity.URI_PARAMETER));
        ActivityController<VideoPrerollActivity> preroll = Robolectric.buildActivity(VideoPrerollActivity.class, started).setup();
        idle();
        return preroll;
    }

    private static List<String> statuses() {
        List<String> statuses = new ArrayList<String>();
        // Collects each status word in log order, for example RECEIVED from a YoutubePreRollVideo:
        // RECEIVED line.
        Matcher matcher = Pattern.compile("InterstitialController: YoutubePreRollVideo: (\\w+)").matcher(lastLogs());
        while (matcher.find()) {
            statuses.add(matcher.group(1));
        }
        return statuses;
    }

    private static boolean videoLoaded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayer")) {
            // Only an exact loadVideo line for abc123 counts.
            if (item.msg.equals("loadVideo abc123")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theVideoPlaysWithTheStoredKey() {
        open(false);
        assertTrue(videoLoaded());
    }

    @Test
    public void aStoredAdVideoPlaysFirst() {
        storeAdVideo();
        open(true);
        ActivityController<VideoPrerollActivity> preroll = preroll();
        shadowOf((VideoView) preroll.get().findViewById(R.id.video_view)).getOnCompletionListener().onCompletion(null);
        idle();
        // A completed ad is received, started and closed, and then the video loads.
        assertEquals(Arrays.asList("RECEIVED", "STARTED", "CLOSED"), statuses());
        assertTrue(videoLoaded());
    }

    @Test
    public void withoutAnAdVideoOrWhenItFailsTheVideoFollows() {
        open(true);
        // With no stored ad, the controller reports both failures and the video still loads.
        assertEquals(Arrays.asList("FAIL_TO_RECEIVE", "NO_MORE_PROVIDERS"), statuses());
        assertTrue(videoLoaded());

        storeAdVideo();
        // This clears only Robolectric's log, so videoLoaded sees just the second run, while
        // statuses, read from lastLogs, still holds the first run's two entries.
        ShadowLog.clear();
        open(true);
        // Destroying the preroll before completion gives FAIL_TO_SHOW after STARTED.
        preroll().pause().stop().destroy();
        idle();
        assertEquals(Arrays.asList("FAIL_TO_RECEIVE", "NO_MORE_PROVIDERS", "RECEIVED", "STARTED", "FAIL_TO_SHOW",
                "NO_MORE_PROVIDERS"), statuses());
        assertTrue(videoLoaded());
    }

    @Test
    public void theWatchPageOpensWhenThePlayerFailsAndItsEndClosesTheScreen() {
        // An empty key makes the player fail, which opens the watch page in FullScreenWebActivity.
        YoutubeChannelActivity.storeYoutubeDeveloperKey(app(), "");
        YoutubeEpisodeActivity screen = open(false).get();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(FullScreenWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.youtube.com/watch?v=abc123", web.getStringExtra("content_url"));
        // A cancelled result from the web screen finishes the episode screen.
        shadowOf(screen).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }
}
