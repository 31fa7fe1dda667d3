package com.dalrevex.sdk.common.interfaces;

/**
 * Receives the result of an SDK call.
 */
public interface Dispatcher<T> {

    void onSuccess(String message, T data);

    void onFailure(int code, String message);
}
