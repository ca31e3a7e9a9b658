/*
 * Stand-in for Adjust's OnGoogleAdIdReadListener callback.
 */
package com.adjust.sdk;

public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
