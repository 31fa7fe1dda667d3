package com.dalrevex.sdk.share;

/**
 * The outcome of a share.
 */
public interface ShareCallback {
    void onSuccess(String message);

    void onFailure(String message);
}
