/*
 * Shows a YouTube video whose id comes from an intent extra, with an optional interstitial ad
 * first. onCreate reads the extras, injects members, prepares the object manager and broadcasts
 * VIDEO_START_ACTION. On the first onResume it either requests an interstitial whose listener
 * starts the video on NO_MORE_PROVIDERS or CLOSED, or starts the video directly. startYoutubeVideo
 * loads the video once the player initializes, or opens the watch URL in FullScreenWebActivity if
 * initialization fails. The paused flag decides whether ad requests and video loads run now or
 * wait for the next onResume; beforeClose releases the player and broadcasts VIDEO_STOP_ACTION.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

public class YoutubeEpisodeActivity extends YouTubeBaseActivity implements ClosableEntity, WithInterstitialRequest {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    public final static String YOUTUBE_PRE_ROLL_VIDEO_TAG = "YoutubePreRollVideo";

    /**
     * Matched in onActivityResult, where any result carrying this code closes the activity.
     */
    private static final int OPEN_WEB_ACTIVITY_REQUEST_CODE = 100505;
    public static final String EXTRA_NEED_TO_SHOW_AD_VIDEO = "EXTRA_NEED_TO_SHOW_AD_VIDEO";
    private YouTubePlayerView playerView;

    private String developerKey = null;

    private String videoId = null;

    private boolean showAdBeforeVideo = false;

    /**
     * Returned through the ClosableEntity interface; onCreate resets it and beforeClose is the
     * only place that sets it to true.
     */
    private boolean isClosed = false;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private ObjectManagerHelper objectManager;

    @Inject
    private StorageDAO storageDAO;

    @Inject
    private InterstitialController interstitialController;

    private HandlerWrapper handlerWrapper;

    private YouTubePlayer youtubePlayer;

    private View playerOverlay;
    /**
     * Set when the player finishes initializing while the activity is paused; onResume then loads
     * the video and clears the flag.
     */
    private boolean needLoadVideo;
    /**
     * True from onPause until the next onResume; addAdRequest and the player initialization
     * callback both read it.
     */
    private boolean paused;
    /**
     * Makes the ad-or-video decision happen only on the first onResume, not on later ones.
     */
    private boolean wasVideo;

    private AdInterstitialData pageMasterAdVideo;
    private AdManager.AdInterstitialPlace prerollVideoPlace;

    /**
     * Holds ad requests that arrive while paused; every access is inside synchronized (this).
     */
    protected ArrayList<Runnable> adRequests = new ArrayList<Runnable>();
    
    private void startYoutubeVideo(){
        LogFactory.get().i(YoutubeEpisodeActivity.class, "Show youtube video.");
                        
        playerView.initialize(developerKey, new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
                // The callback's work is posted to the main-looper handler wrapper, which runs it
                // on the UI thread.
                handlerWrapper.post(new Runnable() {

                    @Override
                    public void run() {
                        youtubePlayer = player;
                        // A restored player keeps its earlier state, so loadVideo is called only
                        // on a fresh initialization.
                        if (!wasRestored) {
                            if (!paused) {
                                youtubePlayer.loadVideo(videoId);
                                needLoadVideo = false;
                            } else {
                                // The player came up while paused, so loading waits for onResume.
                                needLoadVideo = true;
                            }
                        } 
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        	// The overlay is shown over the player view that failed to initialize.
        	playerOverlay.setVisibility(View.VISIBLE);
                
        	handlerWrapper.post(new Runnable() {

                    @Override
                    public void run() {
                	String url = "http://www.youtube.com/watch?v="+videoId;
                	                        
                        openWebViewWithVideo(url);
                        
                    }
                });   
            }
        });   
    }
    
    private void openWebViewWithVideo(String url){

        final Intent intent = new Intent();
        intent.putExtra("content_url", url);
        intent.putExtra("content_title", "");
        intent.setClass(this, FullScreenWebActivity.class);
        intent.setPackage(this.getPackageName());
        // The result returns through onActivityResult with OPEN_WEB_ACTIVITY_REQUEST_CODE.
        startActivityForResult(intent, OPEN_WEB_ACTIVITY_REQUEST_CODE);	           
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: whatever the web activity returns, this activity cleans up
        // and finishes.
        if(requestCode == OPEN_WEB_ACTIVITY_REQUEST_CODE){
            beforeClose();
            finish();            
        }
    }
    
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        
        // Incremented on every creation and decremented in onPause only when the activity is
        // finishing.
        BaseActivity.getAppActivityInstancesCounter().incrementAndGet();
        
        isClosed = false;
        
        handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);

        // Fills the @Inject fields, so it must run before testingHelper is used below and before
        // any other injected member is touched.
        RoboGuice.injectMembers(getApplicationContext(), this);

        setContentView(R.layout.youtube_episode_activity);

        testingHelper.test(100, this, state);
        
        // Null when the extra is missing; onResume then shows a toast and finishes.
        videoId = getIntent().getStringExtra("EXTRA_VIDEO_ID");

        developerKey = YoutubeChannelActivity.loadYoutubeDeveloperKey(this);
        
        showAdBeforeVideo =  getIntent().getBooleanExtra(EXTRA_NEED_TO_SHOW_AD_VIDEO, false);
        
        playerView = findViewById(R.id.youtube_player);
        
        playerOverlay =  findViewById(R.id.youtube_player_overlay);
        
        playerOverlay.setVisibility(View.GONE);

        // state is null only on a fresh start, not when the activity is recreated from saved
        // state.
        if (state == null) {

            ObjectManagerHelper.Builder.create(this, objectManager, 3).setStorageDAO(storageDAO).prepareAll();

        } else {

            ObjectManagerHelper.Builder.create(this, objectManager, 2).setStorageDAO(storageDAO).prepareAll();

        }
       
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_START_ACTION));
        
        
        if(showAdBeforeVideo){
             // Ad data is loaded only when the caller asked for an ad before the video.
             pageMasterAdVideo = interstitialController.prefs().loadPageMasterAdVideoData();
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_START_ACTION));
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    @Override
    protected void onResume() {
        super.onResume();

        testingHelper.test(101, this);
        
        // Kept balanced with the decrement in onPause.
        BaseActivity.appActivityResumePauseCounter.incrementAndGet();

        interstitialController.setCurrentActivity(this);

        // Requests queued while paused are posted before paused is cleared below.
        checkAndExecuteAdRequests();

        interstitialController.resume(getApplicationContext());
        
        paused = false;
        
        // Runs only on the first resume, so the ad or video start is never repeated.
        if(!wasVideo){
            wasVideo = true;
            if ((videoId != null) && (developerKey != null)){
                
                if(showAdBeforeVideo){
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "need to show ad video");
                    paused = false;
                    // With an ad first, the video is started only from the ad status listener, on
                    // NO_MORE_PROVIDERS or CLOSED.
                    needLoadVideo = false;                    
                    // The place is kept in a field because the status listener reuses it to retry
                    // after FAIL_TO_SHOW or FAIL_TO_RECEIVE.
                    prerollVideoPlace = interstitialController.createAdInterstitialPlace(YOUTUBE_PRE_ROLL_VIDEO_TAG, "video", this);
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);                       
                } else {
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "No need to show ad video - show youtube video.");
                    startYoutubeVideo();
                }
            } else {
                // A missing video id or developer key ends the activity without any attempt to
                // play.
                CustomToast.showToast(this, "Fail to get video id or developer key id");
                finish();
            }            
        }
        // Completes a load that was put off because the player initialized while paused; if the
        // player is still null, the flag is simply cleared.
        if (needLoadVideo) {
            needLoadVideo = false;
            if(youtubePlayer != null){
                youtubePlayer.loadVideo(videoId);
            }
        }
    }

    /**
     * Called from onPause when finishing and from onActivityResult; youtubePlayer is set to null
     * after release so later checks skip the released player.
     */
    private void beforeClose(){
        testingHelper.test(104, this);
        isClosed = true;
        if(youtubePlayer != null){
            youtubePlayer.release();
            youtubePlayer = null;    
        }          
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VideoPrerollActivity.VIDEO_STOP_ACTION));
    }
    @Override
    protected void onPause() {
        super.onPause();
        
        // The instance counter drops only when the activity is actually finishing, matching the
        // increment in onCreate.
        if(isFinishing()){
            BaseActivity.getAppActivityInstancesCounter().decrementAndGet();
        }
        
        BaseActivity.appActivityResumePauseCounter.decrementAndGet();
        
        // Setting paused makes a later player initialization defer its load and makes addAdRequest
        // queue instead of post.
        paused = true;
        if(youtubePlayer != null && youtubePlayer.isPlaying()){
            youtubePlayer.pause();
        }
        
        if (isFinishing()) {
            beforeClose();
        } else {
            testingHelper.test(103, this);
        }
    }

    @Override
    protected void onDestroy() {
        testingHelper.test(105, this);
        // Queued ad requests that were never posted are dropped with the activity.
        adRequests.clear();
        super.onDestroy();
    }
    
    @Override
    public void requestAdInterstitial(String place, String orientation) {
        // Only logs an error; interstitials here go through interstitialController instead.
        LogFactory.get().e(YoutubeEpisodeActivity.class, "This method should not be called for Youtube!");
    }

    @Override
    public void addAdRequest(Runnable adRequest) {
        synchronized (this) {
            // Not paused means the request is posted now; paused means it waits in adRequests
            // until checkAndExecuteAdRequests runs on resume.
            if (!paused) {
                handlerWrapper.post(adRequest);
            } else {
                adRequests.add(adRequest);
            }
        }
    }

    private void checkAndExecuteAdRequests() {
        synchronized (this) {
            // Posts the queued runnables in the order they were added, then empties the list while
            // still holding the lock.
            for (Runnable r : adRequests) {
                handlerWrapper.post(r);
            }
            adRequests.clear();
        }
    }

    @Override
    public Activity asActivity() {
        return this;
    }
    
    private AdStatusListener adStatusListener = new AdStatusListener() {

        @Override
        public int onStatusChanged(final int status, final Object... parameters) {
            String text = Status.print(status);
            int result;
            // 101 is returned only for a received interstitial, 100 for every other status
            switch (status) {
                case Status.RECEIVED: {
                    LogFactory.get().i(InterstitialController.class, text + ": Video Interstitial " + YOUTUBE_PRE_ROLL_VIDEO_TAG + " received, display");
                    result = 101;
                    break;
                }
                // FAIL_TO_SHOW and FAIL_TO_RECEIVE request another interstitial for the same place;
                // NO_MORE_PROVIDERS and CLOSED move on to the YouTube video. Any other status is only
                // logged.
                case Status.STARTED: {
                    LogFactory.get().i(InterstitialController.class, text + ": Ad Video Interstitial started at " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    result = 100;
                    break;
                }
                case Status.FAIL_TO_SHOW: {
                    LogFactory.get().i(InterstitialController.class, text + ": Fail to show Video Interstitial at " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    // Inside the anonymous listener, this is the listener itself, so the retry
                    // reports to the same adStatusListener.
                    interstitialController.createInterstitial(prerollVideoPlace, this);
                    result = 100;
                    break;
                }
                case Status.NO_MORE_PROVIDERS: {
                    LogFactory.get().i(InterstitialController.class, text + ": No more ad providers " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    // No provider could show an ad, so the video starts as if no ad had been asked
                    // for.
                    startYoutubeVideo();
                    result = 100;
                    break;
                }
                case Status.FAIL_TO_RECEIVE: {
                    LogFactory.get().i(InterstitialController.class, "Fail to receive Video Interstitial (" + YOUTUBE_PRE_ROLL_VIDEO_TAG + ")");
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                    result = 100;
                    break;
                }
                case Status.CLOSED: {
                    // The ad was dismissed, so the YouTube video starts now.
                    startYoutubeVideo();
                    result = 100;
                    break;
                }
                default: {
                    LogFactory.get().i(InterstitialController.class, text + ": Video Interstitial " + YOUTUBE_PRE_ROLL_VIDEO_TAG + ", status does not processed");
                    result = 100;
                    break;
                }
            }
            return result;
        }
    };
}
