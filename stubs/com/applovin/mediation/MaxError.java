/*
 * Stand-in for AppLovin MAX's MaxError: code and message of a failed load or show.
 */
package com.applovin.mediation;

public class MaxError {
    /** MAX's code for a load without a network connection. */
    public static final int NO_NETWORK = -1009;
    /** MAX's code for showing a full-screen ad that is not loaded. */
    public static final int FULLSCREEN_AD_NOT_READY = -24;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
