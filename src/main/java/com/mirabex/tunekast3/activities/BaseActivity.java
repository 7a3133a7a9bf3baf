/*
 * Keeps two app-wide counters across every activity extending this class: live instances, raised
 * in onCreate, and resumed ones, raised in onResume and lowered in onPause.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

import roboguice.activity.RoboActivity;

/**
 * Counts the app's activity instances and how many are resumed.
 */
public class BaseActivity extends RoboActivity {

    /**
     * Positive while some activity of the app is between onResume and onPause.
     */
    public static final AtomicInteger appActivityResumePauseCounter = new AtomicInteger();
    private static final AtomicInteger appActivityInstancesCounter = new AtomicInteger();

    public static AtomicInteger getAppActivityInstancesCounter() {
        return appActivityInstancesCounter;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        appActivityInstancesCounter.incrementAndGet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appActivityResumePauseCounter.incrementAndGet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing activity leaves the instance count; a pause without finishing keeps it
        // counted.
        if (isFinishing()) {
            appActivityInstancesCounter.decrementAndGet();
        }
        appActivityResumePauseCounter.decrementAndGet();
    }
}
