/*
 * Runs the app on Robolectric as a small host that prints what happens. start opens the chosen
 * screen, then loops: it idles the main looper, reports new toasts and acts for the top activity.
 * It stops once a pass finds nothing to do or no screen is left. open and close keep the screens
 * as a stack of ActivityControllers that mirrors Android's back stack, pausing and resuming the
 * one below and handing back activity results.
 */
package com.mirabex.tunekast3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.axhive.logging.LogFactory;
import com.axhive.logging.SaveLastLogger;
import com.mirabex.tunekast3.activities.FullScreenWebActivity;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.activities.YoutubeEpisodeActivity;
import com.mirabex.tunekast3.utils.ads.InterstitialController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app on Robolectric, its host here, and opens one screen (see README):
 * mvn -q test -Dtest=StartApp -Dscreen=youtube -Dvideo=ID [-Dad=true] [-DadVideo=URI]
 * mvn -q test -Dtest=StartApp -Dscreen=preroll -Duri=URI
 * It does the host's part only: runs the main looper, starts each activity that the app starts,
 * lets a VideoView that has a uri prepare and complete, presses back on a web page, and prints
 * what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * requestCode -1 marks a start that asked for no result, so close delivers none.
     */
    private record Screen(ActivityController<? extends Activity> controller, int requestCode) {
    }

    private final Deque<Screen> screens = new ArrayDeque<Screen>();

    @Test
    public void start() throws Exception {
        // Log lines made while the app started are printed first; after this, new ones go straight
        // to System.out.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        if (System.getProperty("adVideo") != null) {
            // where the ad sync keeps the page master ad video
            app.getSharedPreferences(InterstitialController.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(InterstitialController.PAGE_MASTER_AD_VIDEO, System.getProperty("adVideo")).commit();
        }
        // Any other screen value, or none at all, opens the YouTube episode screen.
        if ("preroll".equals(System.getProperty("screen"))) {
            open(new Intent(app, VideoPrerollActivity.class)
                    .putExtra(VideoPrerollActivity.URI_PARAMETER, System.getProperty("uri")), -1);
        } else {
            // Boolean.getBoolean is true only when the ad property equals true, ignoring case.
            open(new Intent(app, YoutubeEpisodeActivity.class)
                    .putExtra("EXTRA_VIDEO_ID", System.getProperty("video"))
                    .putExtra(YoutubeEpisodeActivity.EXTRA_NEED_TO_SHOW_AD_VIDEO, Boolean.getBoolean("ad")), -1);
        }
        int toasts = 0;
        // The loop ends when a pass acts on nothing, leaving any open screens as they are, or when
        // the stack empties.
        for (boolean acted = true; acted && !screens.isEmpty(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            Activity top = screens.peek().controller().get();
            // This takes the next recorded start out of Robolectric's list, so each start is
            // opened only once.
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            VideoView video = top.findViewById(R.id.video_view);
            acted = true;
            // A new start is handled before the top's own finish, and a caller that finishes after
            // starting something is closed once it is back on top.
            if (started != null) {
                open(started.intent, started.requestCode);
            } else if (top.isFinishing()) {
                close();
            } else if (video != null && shadowOf(video).getVideoURIString() != null) {
                System.out.println("video view: prepared and completed " + shadowOf(video).getVideoURIString());
                // Robolectric's MediaPlayer needs media info for its data source before prepare,
                // and this provider answers every source with a default one.
                ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(shadowOf(video).getVideoURIString());
                player.prepare();
                // The view's own prepared and completion listeners are called in that order, as a
                // finished playback would call them.
                shadowOf(video).getOnPreparedListener().onPrepared(player);
                shadowOf(video).getOnCompletionListener().onCompletion(player);
            } else if (top instanceof FullScreenWebActivity) {
                System.out.println("back pressed on the web page");
                top.onBackPressed();
            } else {
                acted = false;
            }
        }
        System.out.println("LogFactory's last lines:\n"
                + ((SaveLastLogger) LogFactory.getBy(LogFactory.LogNames.SAVE_LAST)).getLastLogs());
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast: " + broadcast.getAction() + " " + broadcast.getExtras());
        }
    }

    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        System.out.println("activity: " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        // The current top is paused before the new activity is built, as Android pauses the caller
        // first; setup then takes the new one through create, start and resume.
        if (!screens.isEmpty()) {
            screens.peek().controller().pause();
        }
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(new Screen(Robolectric.buildActivity(activity, intent).setup(), requestCode));
    }

    private void close() {
        Screen closing = screens.pop();
        System.out.println("activity closed: " + closing.controller().get().getClass().getSimpleName());
        closing.controller().pause().stop().destroy();
        if (!screens.isEmpty()) {
            Screen caller = screens.peek();
            // Only a start made for a result hands back the closing activity's result code and
            // intent, read from its shadow after destroy.
            if (closing.requestCode() >= 0) {
                shadowOf(caller.controller().get()).callOnActivityResult(closing.requestCode(),
                        shadowOf(closing.controller().get()).getResultCode(), shadowOf(closing.controller().get()).getResultIntent());
            }
            caller.controller().resume();
        }
    }
}
