/*
 * Wraps each runnable so that the check happens when the handler runs it, not when it is posted:
 * work for a finishing activity is skipped.
 */
package com.mirabex.tunekast3.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Posts to a handler for an activity; what comes due after the activity began finishing is dropped.
 */
public class HandlerWrapper {

    private final Handler handler;
    private final Activity activity;

    /**
     * Only the handler and the activity are kept.
     */
    public HandlerWrapper(Context context, Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    public void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    runnable.run();
                }
            }
        });
    }
}
