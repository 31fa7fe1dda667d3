/*
 * Hands the base context to UnionSDK through GtFunSdk in attachBaseContext, then gives Unity's
 * bridge the application context and stores the Application that initSdk needs.
 */
package com.norneto.gt;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.AndroidToUnity;

public class GtApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        GtFunSdk.getInstance().attachBaseContext(base);
    }

    @Override public void onCreate() {
        super.onCreate();
        Log.i("gt", ">>> gt application onCreate!");
        AndroidToUnity.SetApplicationContext(getApplicationContext());
        GtFunSdk.getInstance().initApplication(this);
    }
}
