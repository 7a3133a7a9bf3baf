/*
 * Integer codes for interstitial statuses, with print turning a code into its constant name for
 * logs.
 */
package com.mirabex.tunekast3.utils.ads;

/**
 * The interstitial statuses that an AdStatusListener gets.
 */
public class Status {

    public static final int RECEIVED = 1;
    public static final int FAIL_TO_RECEIVE = 2;
    public static final int FAIL_TO_SHOW = 4;
    public static final int STARTED = 5;
    public static final int CLOSED = 6;
    public static final int NO_MORE_PROVIDERS = 9;

    public static String print(int status) {
        switch (status) {
            case RECEIVED:
                return "RECEIVED";
            case FAIL_TO_RECEIVE:
                return "FAIL_TO_RECEIVE";
            case FAIL_TO_SHOW:
                return "FAIL_TO_SHOW";
            case STARTED:
                return "STARTED";
            case CLOSED:
                return "CLOSED";
            case NO_MORE_PROVIDERS:
                return "NO_MORE_PROVIDERS";
            default:
                // Codes without a case print generically, e.g. 3 gives "STATUS_3" and 7 gives
                // "STATUS_7".
                return "STATUS_" + status;
        }
    }
}
