package com.dalrevex.sdk.common.interfaces;

/**
 * Passes results on to a dispatcher that may be null.
 */
public class DispatcherManager {

    private static final DispatcherManager INSTANCE = new DispatcherManager();

    private DispatcherManager() {
    }

    public static DispatcherManager getInstance() {
        return INSTANCE;
    }

    public <T> void onSuccess(Dispatcher<T> dispatcher, String message, T data) {
        if (dispatcher != null) {
            dispatcher.onSuccess(message, data);
        }
    }

    public void onFailure(Dispatcher<?> dispatcher, int code, String message) {
        if (dispatcher != null) {
            dispatcher.onFailure(code, message);
        }
    }
}
