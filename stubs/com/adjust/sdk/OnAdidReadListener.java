/*
 * Stand-in for Adjust's OnAdidReadListener callback.
 */
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
