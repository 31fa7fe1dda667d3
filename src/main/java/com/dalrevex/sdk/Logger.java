package com.dalrevex.sdk;

import android.util.Log;

/**
 * The SDK's log: each call writes one line of its parts joined by spaces.
 */
public class Logger {
    private static final String TAG = "UnionSDK";

    /**
     * A Throwable part is written as its stack trace; any other part as String.valueOf.
     */
    public static void print(Object... parts) {
        StringBuilder line = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (line.length() > 0) {
                    line.append(' ');
                }
                if (part instanceof Throwable) {
                    line.append(Log.getStackTraceString((Throwable) part));
                } else {
                    line.append(part);
                }
            }
        }
        Log.i(TAG, line.toString());
    }
}
