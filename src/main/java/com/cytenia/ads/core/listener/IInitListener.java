/*
 * A plugin calls this when its network init completes, and AdControl then marks the managers
 * ready.
 */
package com.cytenia.ads.core.listener;

public interface IInitListener {
    void onPlatformInitComplete();
}
