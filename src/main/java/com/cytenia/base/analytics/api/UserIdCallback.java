package com.cytenia.base.analytics.api;

import com.cytenia.base.common.net.RequestCallback;

/**
 * Answers the user id from the backend (onSuccess) or the request's failure.
 */
public interface UserIdCallback extends RequestCallback {
}
