/*
 * Stand-in for Adjust's OnSdkVersionReadListener callback.
 */
package com.adjust.sdk;

public interface OnSdkVersionReadListener {
    void onSdkVersionRead(String sdkVersion);
}
