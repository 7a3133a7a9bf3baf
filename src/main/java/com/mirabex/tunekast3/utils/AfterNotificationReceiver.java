/*
 * Logs the action of each broadcast it receives; MediaPlayerService.initializeStaticValues builds
 * the notification's after-use action from the package name.
 */
package com.mirabex.tunekast3.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.axhive.logging.LogFactory;

/**
 * Receives MediaPlayerService.AFTER_NOTIFICATION_ACTION, sent once the player's notification was
 * used.
 */
public class AfterNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogFactory.get().i(AfterNotificationReceiver.class, "after notification: " + intent.getAction());
    }
}
