package com.cytenia.base;

/**
 * The analytics platforms that receive revenue reports.
 */
public enum AdPlatform2 {
    FACEBOOK,
    FIREBASE
}
