/*
 * Callback that receives the install's attribution as a UserSourceInfo.
 */
package com.cytenia.base;

public interface AttributionListener {
    void onAttribution(UserSourceInfo info);
}
