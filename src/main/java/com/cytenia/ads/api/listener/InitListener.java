/*
 * AdControl calls onFinish when the plugin finishes init, or onFailed when no plugin is found.
 */
package com.cytenia.ads.api.listener;

public interface InitListener {
    void onFinish();

    void onFailed(String errorInfo);
}
