/*
 * Stand-in for Adjust's OnAttributionReadListener callback.
 */
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
