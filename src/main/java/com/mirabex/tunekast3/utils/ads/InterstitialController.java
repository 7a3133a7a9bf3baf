/*
 * Runs one interstitial attempt per place. createInterstitial loads the stored video uri, reports
 * RECEIVED, and queues show on the owner through addAdRequest if the listener answers 101. show
 * starts VideoPrerollActivity and waits for its stop broadcast to report CLOSED or FAIL_TO_SHOW.
 * Every status passes through report, which silences closed owners. setCurrentActivity must be
 * called before resume.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Shows interstitial ads. A place has one provider, the page master ad video that the ad sync
 * stores; VideoPrerollActivity plays it.
 */
@Singleton
public class InterstitialController {

    /** The preferences file and key where the ad sync keeps the page master ad video's uri. */
    public static final String PREFERENCES = "interstitials";
    public static final String PAGE_MASTER_AD_VIDEO = "PAGE_MASTER_AD_VIDEO";

    private final Application application;
    private Activity currentActivity;

    @Inject
    public InterstitialController(Application application) {
        this.application = application;
    }

    /**
     * A new Prefs on each call, which reads the preferences afresh every time.
     */
    public Prefs prefs() {
        return new Prefs();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void resume(Context context) {
        // Throws NullPointerException if setCurrentActivity was never called.
        LogFactory.get().i(InterstitialController.class, "resume at " + currentActivity.getClass().getSimpleName());
    }

    public AdManager.AdInterstitialPlace createAdInterstitialPlace(String tag, String orientation, WithInterstitialRequest owner) {
        return new AdManager.AdInterstitialPlace(tag, orientation, owner);
    }

    /** Tries the place's next provider and tells the listener how it goes. */
    public void createInterstitial(final AdManager.AdInterstitialPlace place, final AdStatusListener listener) {
        // With one provider, any second attempt on the same place reports NO_MORE_PROVIDERS:
        // nextProvider is then 1, which is above 0.
        if (place.nextProvider > 0) {
            report(place, listener, Status.NO_MORE_PROVIDERS);
            return;
        }
        // Raised before loading, so a failed load still uses up the place.
        place.nextProvider++;
        final AdInterstitialData video = prefs().loadPageMasterAdVideoData();
        if (video == null) {
            report(place, listener, Status.FAIL_TO_RECEIVE);
        } else if (report(place, listener, Status.RECEIVED) == 101) {
            // Deferred so the video starts only while the owner is resumed and not finishing.
            place.owner.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    show(place, listener, video);
                }
            });
        }
    }

    private void show(final AdManager.AdInterstitialPlace place, final AdStatusListener listener, AdInterstitialData video) {
        // Registered before the activity starts so that its stop broadcast cannot be missed.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: unregisters on the first stop broadcast.
                application.unregisterReceiver(this);
                // A missing "displayed" extra counts as a failure to show.
                report(place, listener, intent.getBooleanExtra("displayed", false) ? Status.CLOSED : Status.FAIL_TO_SHOW);
            }
        }, new IntentFilter(VideoPrerollActivity.VIDEO_STOP_ACTION));
        Activity activity = place.owner.asActivity();
        activity.startActivity(new Intent(activity, VideoPrerollActivity.class)
                .putExtra(VideoPrerollActivity.URI_PARAMETER, video.uri));
        // STARTED follows the startActivity call, so it means launched, not yet seen.
        report(place, listener, Status.STARTED);
    }

    /** Nothing goes to an owner that is closed. */
    private int report(AdManager.AdInterstitialPlace place, AdStatusListener listener, int status) {
        if (place.owner instanceof ClosableEntity && ((ClosableEntity) place.owner).isClosed()) {
            // 100 is not 101, so createInterstitial never shows for a closed owner, and nothing is
            // logged.
            return 100;
        }
        LogFactory.get().i(InterstitialController.class, place.tag + ": " + Status.print(status));
        // The place itself is the listener's only extra parameter.
        return listener.onStatusChanged(status, place);
    }

    public class Prefs {

        /** Null when the ad sync stored none. */
        public AdInterstitialData loadPageMasterAdVideoData() {
            String uri = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PAGE_MASTER_AD_VIDEO, null);
            return uri == null ? null : new AdInterstitialData(uri);
        }
    }
}
