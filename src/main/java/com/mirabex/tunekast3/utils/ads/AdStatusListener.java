/*
 * Callback that receives interstitial statuses and answers with a code.
 */
package com.mirabex.tunekast3.utils.ads;

public interface AdStatusListener {

    /** The status is one of Status; for RECEIVED, 101 asks to display the ad. */
    int onStatusChanged(int status, Object... parameters);
}
