/*
 * Activities that host interstitial ads extend this and supply isPlayerStopped and getMyName.
 * requestAdInterstitial asks InterstitialController for an ad, and the controller hands the
 * display step back through addAdRequest. That step is posted to the main thread at once when the
 * activity is resumed, or queued until onResume. Paused starts true, so requests made before the
 * first resume wait.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.google.inject.Inject;

import java.util.ArrayList;

/**
 * An activity that interstitial ads show over. Ad requests made while it is paused wait for its
 * resume.
 */
public abstract class BaseAdActivity extends BaseActivity implements WithInterstitialRequest {

    @Inject
    protected AudioServiceController audioServiceController;

    @Inject
    protected InterstitialController interstitialController;

    /**
     * Posts on the main looper and drops the work once this activity is finishing.
     */
    private final HandlerWrapper handlerWrapper = new HandlerWrapper(this, new Handler(Looper.getMainLooper()), this);
    private final ArrayList<Runnable> adRequests = new ArrayList<Runnable>();
    private boolean paused = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Set before resume, which logs the current activity's name.
        interstitialController.setCurrentActivity(this);
        // The lock keeps addAdRequest from adding to the queue between the drain and the clear,
        // which would lose that request.
        synchronized (this) {
            paused = false;
            for (Runnable r : adRequests) {
                handlerWrapper.post(r);
            }
            adRequests.clear();
        }
        interstitialController.resume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (this) {
            // Requests from here on queue until the next onResume.
            paused = true;
        }
    }

    @Override
    public void addAdRequest(Runnable adRequest) {
        synchronized (this) {
            if (!paused) {
                handlerWrapper.post(adRequest);
            } else {
                adRequests.add(adRequest);
            }
        }
    }

    /** A received interstitial is displayed only while the player is stopped. */
    @Override
    public void requestAdInterstitial(final String place, String orientation) {
        interstitialController.createInterstitial(interstitialController.createAdInterstitialPlace(place, orientation, this),
                new AdStatusListener() {
                    @Override
                    public int onStatusChanged(int status, Object... parameters) {
                        LogFactory.get().i(BaseAdActivity.class, getMyName() + ": " + Status.print(status) + " at " + place);
                        // 101 asks the controller to display the ad; a RECEIVED ad while something
                        // plays, or any other status, gets 100.
                        return (status == Status.RECEIVED && isPlayerStopped()) ? 101 : 100;
                    }
                });
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    protected abstract boolean isPlayerStopped();

    protected abstract String getMyName();
}
