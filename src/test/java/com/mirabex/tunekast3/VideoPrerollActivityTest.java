/*
 * Opens the preroll screen with a video uri and checks how it ends: the success and displayed
 * flags of the VIDEO_STOP_ACTION broadcast, when the screen finishes, and that ad requests wait
 * for resume.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.mirabex.tunekast3.activities.VideoPrerollActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

public class VideoPrerollActivityTest extends AppTest {

    private ActivityController<VideoPrerollActivity> open(String uri) {
        ActivityController<VideoPrerollActivity> screen = Robolectric.buildActivity(VideoPrerollActivity.class,
                new Intent(app(), VideoPrerollActivity.class).putExtra(VideoPrerollActivity.URI_PARAMETER, uri)).setup();
        // Idling runs the work the screen posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static ShadowVideoView video(ActivityController<VideoPrerollActivity> screen) {
        return shadowOf((VideoView) screen.get().findViewById(R.id.video_view));
    }

    /** The last VIDEO_STOP_ACTION as "success displayed". */
    private String stopBroadcast() {
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // The newest broadcast must be the stop, so stops sent earlier don't count.
        Intent stop = broadcasts.get(broadcasts.size() - 1);
        assertEquals(VideoPrerollActivity.VIDEO_STOP_ACTION, stop.getAction());
        // The default of getBooleanExtra makes a missing flag read as false.
        return stop.getBooleanExtra("success", false) + " " + stop.getBooleanExtra("displayed", false);
    }

    @Test
    public void theVideoPlaysAndItsCompletionIsReported() {
        ActivityController<VideoPrerollActivity> screen = open("file:///sdcard/ad1.mp4");
        assertEquals("file:///sdcard/ad1.mp4", video(screen).getVideoURIString());
        screen.get().onBackPressed();
        // Back is ignored while the video plays.
        assertFalse(screen.get().isFinishing());
        // The listener is handed a null player, and the test still expects the normal completion
        // result.
        video(screen).getOnCompletionListener().onCompletion(null);
        assertEquals("true true", stopBroadcast());
        assertTrue(screen.get().isFinishing());

        // An empty uri finishes the screen right away.
        assertTrue(open("").get().isFinishing());
    }

    @Test
    public void anErrorOrADestroyBeforeCompletionReportsFalse() {
        ActivityController<VideoPrerollActivity> screen = open("file:///sdcard/ad1.mp4");
        video(screen).getOnErrorListener().onError(null, 1, 0);
        video(screen).getOnCompletionListener().onCompletion(null);
        // An error before completion keeps both flags false, even though completion follows.
        assertEquals("false false", stopBroadcast());

        open("file:///sdcard/ad1.mp4").pause().stop().destroy();
        // Destroying the screen before completion still broadcasts the stop, with both flags
        // false.
        assertEquals("false false", stopBroadcast());
    }

    @Test
    public void anAdRequestMadeWhilePausedRunsOnResume() {
        ActivityController<VideoPrerollActivity> screen = open("file:///sdcard/ad1.mp4").pause();
        final boolean[] ran = {false};
        screen.get().addAdRequest(() -> ran[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        // While the screen is paused the request is held, so idling alone does not run it.
        assertFalse(ran[0]);
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }
}
