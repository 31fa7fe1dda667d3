/*
 * Bridges SDK lifecycle and tracking calls to UnionHms through a lazily created singleton, with
 * each forwarded call wrapped in the base class's enableDoing guard. initApplication reads the
 * UNION_ENV meta-data value to decide whether UnionHms starts in sandbox mode. A tracked
 * "sdk_login_success" event is reported as LOGIN_IN and then starts a main-thread heartbeat that
 * sends KEEP_ALIVE right away and again every cycle, provided an access token exists when it is
 * scheduled. The heartbeat handler and runnable are held in fields so each new schedule cancels
 * the previous loop first.
 */
package com.dalrevex.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.utils.LifecycleCallback;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.event.SDKEventBody;
import com.dalrevex.sdk.event.SDKSpecialEvent;
import com.dalrevex.sdk.hms.UnionHms;

import java.util.HashMap;

public class PluginHms extends PluginBase {

    /**
     * Created on the first getInstance call and reused afterwards, so the heartbeat fields below
     * belong to one shared object.
     */
    private static PluginHms INSTANCE;
    /**
     * Kept together with runnable so a later ScheduledTimeHandler call can cancel the loop already
     * running instead of starting a second one.
     */
    private Handler mHandler;
    private Runnable runnable;
    /**
     * Delay between KEEP_ALIVE events in milliseconds: 5 * 60 * 1000 = 300000, which is five
     * minutes.
     */
    private int heartbeatCycleTime = 5 * 60 * 1000;

    private PluginHms(Context context) {
        super(context);
    }

    public static PluginHms getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginHms.class) {
                if (INSTANCE == null) {
                    // The instance is built from the application context that
                    // LifecycleCallback.CREATE holds, so that callback must already have captured
                    // it before the first call.
                    INSTANCE = new PluginHms(LifecycleCallback.CREATE.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    String clazzName() {
        return "com.dalrevex.sdk.hms.UnionHms";
    }

    @Override
    public void preLoad(Application application) {
    }

    @Override
    public void initApplication(final Application application, final Activity activity, final Dispatcher<JsonObject> dispatcher) {
        enableDoing(application.getApplicationContext(), new EnableDoing() {
            @Override
            public void doing() {
                Logger.print(PluginHms.class.getSimpleName(), "initApplication");
                // Sandbox mode is on only when the meta-data value is exactly "sandbox"; a missing
                // value or any other text selects the non-test setup.
                boolean isTest = "sandbox".equals(MetaData.getInstance(application.getApplicationContext()).getValue("UNION_ENV"));
                UnionHms.init(application.getApplicationContext(), isTest);
            }
        });
    }

    @Override
    public void initActivity(Activity activity, SDKEventBody eventBody) {
    }

    @Override
    public void login(final Activity activity, final Dispatcher<JsonObject> dispatcher) {

    }

    @Override
    public void relationThirdId(Activity activity, String openId, final String thirdId) {

    }

    @Override
    public void trackEvent(Context context, String eventName) {
        trackEvent(context, eventName, new HashMap<String, Object>(0));
    }

    @Override
    public void trackEvent(final Context context, final String eventName, final HashMap<String, Object> params) {
        enableDoing(context, new EnableDoing() {
            @Override
            public void doing() {
                // Only "sdk_login_success" triggers any work; every other event name passes
                // through the guard and does nothing.
                switch (eventName) {
                    case "sdk_login_success":
                        UnionHms.trackEvent(context, "LOGIN_IN", params);
                        // Each successful login restarts the heartbeat, so repeated logins reset
                        // the timer rather than stacking several loops.
                        ScheduledTimeHandler(context);
                }
            }
        });
    }

    @Override
    public void trackPreRevenueEvent(Context context, String paymentType, double purchaseMoney, String currencyType, double rebateRatio, HashMap<String, Object> map) {
    }

    @Override
    public void trackRevenueEvent(final Context context, final String paymentType, final UnionPay unionPay) {
        enableDoing(context, new EnableDoing() {
            @Override
            public void doing() {
            }
        });
    }

    @Override
    public void trackSpecialRevenueEvent(Context context, SDKSpecialEvent eventName, HashMap<String, Object> builder) {
        enableDoing(context, new EnableDoing() {
            @Override
            public void doing() {
            }
        });
    }

    @Override
    public boolean enable(Context application) {
        return super.enable(application);
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data) {
        enableDoing(activity, new EnableDoing() {
            @Override
            public void doing() {
            }
        });
    }

    public void ScheduledTimeHandler(Context context) {
        // The old loop is cancelled before the token check, so a call made without a stored token
        // stops any running heartbeat and starts none.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }

        if(!AuthManager.accessTokenIsExist(context)){
            return;
        }

        try {
            mHandler = new Handler(Looper.getMainLooper());
            // Sends a keep-alive event immediately, then once per heartbeat cycle
            runnable = new Runnable() {
                @Override
                public void run() {
                    Logger.print(PluginHms.class.getSimpleName() + " - run", System.currentTimeMillis());
                    UnionHms.trackEvent(context, "KEEP_ALIVE", new HashMap<>(0));
                    // The runnable re-posts itself, which keeps the loop going until
                    // removeCallbacks is called with this same runnable.
                    mHandler.postDelayed(this, heartbeatCycleTime);
                }
            };

            // A zero delay still goes through the main looper's queue, so the first KEEP_ALIVE
            // runs after the current main-thread work finishes, not inside this call.
            mHandler.postDelayed(runnable, 0);
        } catch (Exception e) {
            ScheduledTimeHandler(context);
            Log.e("TAG", "Upload heartbeat log error: " + e);
        }
    }

    public void getAAid(Context context){
        // The enable check runs against the application context, so any Activity or Context passed
        // in gives the same answer.
        if (enable(context.getApplicationContext())) {
            UnionHms.getAAid(context);
        }
    }
}
