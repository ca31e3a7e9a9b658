/*
 * Stand-in for Adjust's OnAttributionChangedListener callback.
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
