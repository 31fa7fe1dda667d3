package com.dalrevex.sdk.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public enum LifecycleCallback {
    CREATE;

    private Context applicationContext;

    /**
     * Called by the SDK's init with the application.
     */
    public void init(Application application) {
        applicationContext = application.getApplicationContext();
    }

    /**
     * Null until init has run.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }
}
