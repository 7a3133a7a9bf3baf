// Stand-in for the module that wraps the Google Analytics service, which is not served here: it
// logs the tracking ids and settings it is started with.
package com.mirabex.tunekast3.modules;

import android.content.Context;

import com.axhive.logging.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    public static final List<String> GA_TRACKING_IDS = new ArrayList<String>();

    public static void initialize(Context context, Boolean sendHitsImmediately, Integer updatePeriod) {
        LogFactory.get().i(GoogleAnalytics.class, "GoogleAnalytics started with " + GA_TRACKING_IDS
                + " sendHitsImmediately=" + sendHitsImmediately + " updatePeriod=" + updatePeriod);
    }
}
