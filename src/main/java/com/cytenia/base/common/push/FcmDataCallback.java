/*
 * Receives the data of a push message as a single string.
 */
package com.cytenia.base.common.push;

public interface FcmDataCallback {
    void onPushDataReceived(String data);
}
