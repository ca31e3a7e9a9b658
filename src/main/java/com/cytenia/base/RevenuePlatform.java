package com.cytenia.base;

/**
 * The analytics platforms that receive revenue reports.
 */
public enum RevenuePlatform {
    FACEBOOK,
    FIREBASE
}
