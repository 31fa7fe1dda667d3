// Stand-in for the HMS analytics module (Huawei's service, not served by the registry): it only
// logs what it receives, so a run shows which events would be reported.
package com.dalrevex.sdk.hms;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class UnionHms {
    private static final String TAG = "UnionHms";

    public static void init(Context context, boolean isTest) {
        Log.i(TAG, "init isTest=" + isTest);
    }

    public static void trackEvent(Context context, String eventName, HashMap<String, Object> params) {
        Log.i(TAG, "trackEvent " + eventName + " " + params);
    }

    public static void getAAid(Context context) {
        Log.i(TAG, "getAAid");
    }
}
