package com.dalrevex.sdk.common.interfaces;

/**
 * A Dispatcher that is also told about exceptions.
 */
public interface DispatcherCallback<T> extends Dispatcher<T> {

    void onError(Exception e);
}
