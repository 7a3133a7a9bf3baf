/*
 * Maps the "media_connection_status" extra to AutoHelper's car flag: "media_connected" sets it,
 * "media_disconnected" clears it.
 */
package com.mirabex.tunekast3.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the car's media connection status and tells AutoHelper.
 */
public class AndroidAutoConnectedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra("media_connection_status");
        // Constant-first equals tolerates a missing extra; null or any other status leaves the
        // flag unchanged.
        if ("media_connected".equals(status)) {
            AutoHelper.setCarConnected(true);
        } else if ("media_disconnected".equals(status)) {
            AutoHelper.setCarConnected(false);
        }
    }
}
