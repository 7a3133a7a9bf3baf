/*
 * Plays one full-screen video from the URI in the intent extras and reports how it went by
 * broadcast. onCreate sets up the window, sends VIDEO_START_ACTION through the local broadcast
 * manager, shows the progress bar and hands startVideo to addAdRequest from BaseAdActivity.
 * startVideo registers the listeners and sets the URI, onPrepared hides the progress views and
 * starts playback, and onCompletion sends VIDEO_STOP_ACTION with success and displayed flags
 * before finishing. If the activity is destroyed before completion, onDestroy sends a stop
 * broadcast with both flags false. The error listener clears hasNoErrors, and onCompletion turns
 * that into false flags.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class VideoPrerollActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	public static final String VIDEO_STOP_ACTION = "com.mirabex.tunekast1732_153.VideoActivity.StopAction";
	public static final String VIDEO_START_ACTION = "com.mirabex.tunekast1732_153.VideoActivity.StartAction";
	public static final String URI_PARAMETER = "uri";
	public static final String FINISH_ON_COMPLETION_PARAMETER = "finish_on_completion";

	/**
	 * Cleared only by the error listener set in startVideo, and read when onCompletion builds both
	 * broadcast extras.
	 */
	private boolean hasNoErrors = true;
	/**
	 * Set only in onCompletion; onDestroy reads it to decide whether a failure broadcast is still
	 * owed.
	 */
	private boolean played = false;
	private boolean isStarted;
	private boolean finishOnCompletion;
	public static final String PREROLL_VIDEO_RESET_TIMEOUT = "PREROLL_VIDEO_RESET_TIMEOUT";

	public static final String PREROLL_VIDEO_PARAMETERS = "PREROLL_VIDEO_PARAMETERS";

	public static final String PREROLL_VIDEO_TYPE = "PREROLL_VIDEO_TYPE";

	public static final String VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG = "VideoActivityPreRollVideo";

	@InjectView(R.id.video_view)
	private VideoView videoView;

	@InjectView(R.id.video_textview)
	private TextView progressTextView;

	@InjectView(R.id.video_progressbar)
	private View progressBar;

	private Uri mUri;

	@Inject
	private ParserFactory parserFactory;

	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle state) {

		super.onCreate(state);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/**
		 * Setup window
		 */

		Window handle = getWindow();
		// Window features must be requested before setContentView below, or Android throws when
		// the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		handle.setFormat(PixelFormat.TRANSLUCENT);
		handle.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.video_preroll_activity);

		isStarted = false;

		// Start is announced as soon as the activity is created, before any video is loaded.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_START_ACTION));

		progressBar.setVisibility(View.VISIBLE);

		LogFactory.get().i(VideoPrerollActivity.class, "show ad video");

		// startVideo does not run directly here; it is wrapped in a Runnable and passed to
		// addAdRequest of the base class.
		addAdRequest(new Runnable() {

			@Override
			public void run() {

				startVideo();

			}
		});


	}

	private void startVideo() {
		isStarted = true;

		String vid_uri = "";

		// With no extras, vid_uri stays empty and the branch below finishes the activity at once.
		if (getIntent().getExtras() != null) {
			vid_uri = getIntent().getExtras().getString(URI_PARAMETER);
			// An absent flag reads as false.
			finishOnCompletion = getIntent().getExtras().getBoolean(FINISH_ON_COMPLETION_PARAMETER, false);
		}

		if (TextUtils.isEmpty(vid_uri)) {
			LogFactory.get().i(VideoPrerollActivity.class, "video url is empty - finish");
			finish();

		} else {
			LogFactory.get().i(VideoPrerollActivity.class, "video url=" + vid_uri);

			// Keeps the screen awake while the video buffers and plays.
			videoView.setKeepScreenOn(true);
			progressBar.setKeepScreenOn(true);
			mUri = Uri.parse(vid_uri);
			videoView.setOnCompletionListener(this);
			videoView.setOnPreparedListener(this);
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					hasNoErrors = false;
					// Returning false does not mark the error as handled, so VideoView's own error
					// handling still runs.
					return false;
				}
			});


			// Preparation is asynchronous, so playback begins only when onPrepared is called.
			videoView.setVideoURI(mUri);
			videoView.requestFocus();
		}

	}


    @Override
    protected boolean isPlayerStopped() {
        int serviceState = audioServiceController.getRawAudioServiceState();
        // raw audio service states 0 and 3 mean the audio player is not playing
        boolean playerStopped = (serviceState == 0) || (serviceState == 3);
		// The activity counts as stopped only when the audio service is idle and the video view is
		// not playing.
		boolean videoStopped = (!videoView.isPlaying());
		return playerStopped && videoStopped;
    }

    /**
     * Empty on purpose, so the back key cannot skip the video.
     */
    @Override
	public void onBackPressed() {
		// nothing to do, disable back
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Playback is stopped on every pause; onResume calls videoView.resume so VideoView can
		// reopen the URI it already holds.
		videoView.stopPlayback();

		if (isFinishing()) {
			videoView.stopPlayback();

			// The local stop broadcast is sent only when the activity is really finishing, not on
			// a plain pause.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_STOP_ACTION));

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.resume();
	}

	public boolean onError(MediaPlayer player, int what, int extra) {

		LogFactory.get().i(VideoPrerollActivity.class, "Error");

		hasNoErrors = false;

		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		played = true;

		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);

		final Intent intent = new Intent();

		intent.setAction(VIDEO_STOP_ACTION);
        // played was just set to true, so success equals hasNoErrors: after an error both extras
        // are false, and otherwise both are true.
        intent.putExtra("success", hasNoErrors && played);
        intent.putExtra("displayed", hasNoErrors);

		// Goes through the context broadcast, not LocalBroadcastManager as the start broadcast
		// does.
		sendBroadcast(intent);

		finish();
	}


	@Override
	protected void onDestroy() {

		// Covers every exit without completion. An empty URI finishes at startVideo, played stays
		// false, and receivers get success=false and displayed=false.
		if (!played) {
			final Intent intent = new Intent();
			intent.setAction(VIDEO_STOP_ACTION);
            intent.putExtra("success", false);
            intent.putExtra("displayed", false);

			sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

		LogFactory.get().i(VideoPrerollActivity.class, "Prepared");

		this.mediaPlayer = mediaPlayer;

		// The progress views are hidden only once the video is ready to play.
		progressTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);

		mediaPlayer.start();

	}


	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		Window handle = getWindow();

		// The fullscreen flag is set again after a configuration change so the video stays full
		// screen.
		handle.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	protected String getMyName() {
		return "VideoPrerollActivity";
	}

}
