/*
 * Receives a request's result: the response text, or an error code and message.
 */
package com.cytenia.base.common.net;

public interface RequestCallback {
    void onSuccess(String response);

    void onFailure(int code, String errorMessage);
}
