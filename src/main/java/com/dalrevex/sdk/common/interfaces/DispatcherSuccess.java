package com.dalrevex.sdk.common.interfaces;

/**
 * A DispatcherCallback for users that want the success alone: failure and error do nothing.
 */
public abstract class DispatcherSuccess<T> implements DispatcherCallback<T> {

    @Override
    public void onFailure(int code, String message) {
    }

    @Override
    public void onError(Exception e) {
    }
}
