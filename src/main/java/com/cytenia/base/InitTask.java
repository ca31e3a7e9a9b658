/*
 * Callback run by ConfigManager.init once the config store is open.
 */
package com.cytenia.base;

public interface InitTask {
    void onInit();
}
