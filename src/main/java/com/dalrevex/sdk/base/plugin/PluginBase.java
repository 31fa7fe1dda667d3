package com.dalrevex.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.event.SDKEventBody;
import com.dalrevex.sdk.event.SDKSpecialEvent;

import java.util.HashMap;

/**
 * Base of the SDK's plugins. A plugin is enabled when the class named by clazzName() can be
 * loaded, or when it names none.
 */
public abstract class PluginBase {

    protected Context context;

    public PluginBase(Context context) {
        this.context = context;
    }

    public abstract void preLoad(Application application);

    public abstract void initApplication(Application application, Activity activity, Dispatcher<JsonObject> dispatcher);

    public abstract void initActivity(Activity activity, SDKEventBody eventBody);

    public abstract void login(Activity activity, Dispatcher<JsonObject> dispatcher);

    public abstract void relationThirdId(Activity activity, String openId, String thirdId);

    public abstract void trackEvent(Context context, String eventName);

    public abstract void trackEvent(Context context, String eventName, HashMap<String, Object> params);

    public abstract void trackPreRevenueEvent(Context context, String paymentType, double purchaseMoney, String currencyType, double rebateRatio, HashMap<String, Object> params);

    public abstract void trackRevenueEvent(Context context, String paymentType, UnionPay unionPay);

    public abstract void trackSpecialRevenueEvent(Context context, SDKSpecialEvent specialEventBody, HashMap<String, Object> params);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The class whose presence enables this plugin; null when the plugin needs none.
     */
    String clazzName() {
        return null;
    }

    /**
     * True when no class is named or the named class loads.
     */
    public boolean enable(Context application) {
        String name = clazzName();
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public interface EnableDoing {
        void doing();
    }

    /**
     * Runs doing only when this plugin is enabled.
     */
    protected void enableDoing(Context context, EnableDoing doing) {
        if (enable(context)) {
            doing.doing();
        }
    }
}
