package com.cytenia.ads;

/**
 * Told when the consent flow of GdprManager.init has finished, whatever its outcome.
 */
public interface GdprCallback {
    void onComplete();
}
