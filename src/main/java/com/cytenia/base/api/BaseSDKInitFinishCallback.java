/*
 * Declares a single callback, onInitFinish, which takes no arguments and returns nothing.
 */
package com.cytenia.base.api;

public interface BaseSDKInitFinishCallback {
    void onInitFinish();
}
