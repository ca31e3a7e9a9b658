package com.cytenia.base.api;

/**
 * Category of a player's feedback; the value is what the backend receives.
 */
public enum FeedbackCategory {
    BUG("bug");

    private final String value;

    FeedbackCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
