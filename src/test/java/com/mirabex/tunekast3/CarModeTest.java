/*
 * Drives the car media status broadcast and checks that a YouTube episode screen opened with no
 * video id fails silently while connected, and with its toast once disconnected.
 */
package com.mirabex.tunekast3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mirabex.tunekast3.activities.YoutubeEpisodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CarModeTest extends AppTest {

    /**
     * Idling the main looper lets the app's receiver handle the broadcast before the next screen
     * opens.
     */
    private void carStatus(String status) {
        app().sendBroadcast(new Intent("com.google.android.gms.car.media.STATUS").putExtra("media_connection_status", status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noToastShowsWhileDriving() {
        carStatus("media_connected");
        // No video id is passed, so the screen finishes at once in either state.
        assertTrue(Robolectric.buildActivity(YoutubeEpisodeActivity.class).setup().get().isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        carStatus("media_disconnected");
        assertTrue(Robolectric.buildActivity(YoutubeEpisodeActivity.class).setup().get().isFinishing());
        assertEquals("Fail to get video id or developer key id", ShadowToast.getTextOfLatestToast());
    }
}
