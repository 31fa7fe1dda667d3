// Stand-in for the union SDK's sign-in, billing, ad and account services, which are not rebuilt.
// It answers plainly from its input (a visitor account kept in SharedPreferences, a small product
// list shipped here, billing that never takes payment, ads that play at once) and hands on to the
// project's own code (PluginHms, FacebookShare, AuthManager) where the real SDK would.
package com.dalrevex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.auth.AuthManager;
import com.dalrevex.sdk.base.plugin.PluginHms;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionConstants;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionSku;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.LifecycleCallback;
import com.dalrevex.sdk.facebook.share.FacebookShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UnionSDK {
    private static final String PREFS_NAME = "union_sdk_standin";
    private static final String KEY_VISITOR_ID = "visitor_id";
    private static final String KEY_BIND_LIST = "bind_list";
    private static final String KEY_DEVICE_ID = "device_id";
    /** Answer code of billing, which takes no payment here. */
    private static final int CODE_BILLING_UNAVAILABLE = -1;

    /** The products this stand-in knows, by product id. */
    private static final Map<String, UnionSku> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("gem_60", new UnionSku("0.99", "$0.99", "USD", "0.99"));
        PRODUCTS.put("gem_300", new UnionSku("4.99", "$4.99", "USD", "4.99"));
        PRODUCTS.put("gem_1280", new UnionSku("19.99", "$19.99", "USD", "19.99"));
    }

    private static final UnionSDK INSTANCE = new UnionSDK();

    private UnionListener unionListener;
    private final Set<String> preloadedAds = new HashSet<>();
    private String language;
    /** Token of the last sign-in. */
    private String token;

    private UnionSDK() {
    }

    public static UnionSDK getInstance() {
        return INSTANCE;
    }

    // Lifecycle: nothing to do.
    public void attachBaseContext(Context base) { }
    public void onStart(Activity activity) { }
    public void onResume(Activity activity) { }
    public void onRestart(Activity activity) { }
    public void onPause(Activity activity) { }
    public void onStop(Activity activity) { }
    public void onDestroy(Activity activity) { }
    public void onNewIntent(Activity activity, Intent intent) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onWindowFocusChanged(boolean hasFocus) { }
    public void onAttachedToWindow() { }
    public void onDetachedFromWindow() { }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void initSDK(Application application, Activity activity, DispatcherCallback<JsonObject> dispatcher) {
        if (application == null) {
            dispatcher.onError(new IllegalArgumentException("application is null"));
            return;
        }
        LifecycleCallback.CREATE.init(application);
        PluginHms.getInstance().initApplication(application, activity, dispatcher);
        dispatcher.onSuccess("init success", new JsonObject());
    }

    public void setUnionListener(UnionListener listener) {
        unionListener = listener;
    }

    // Accounts: one visitor, kept in SharedPreferences.
    public void signIn(Activity activity, DispatcherCallback<UnionUser> dispatcher) {
        UnionUser user = visitorSignIn(activity);
        PluginHms.getInstance().trackEvent(activity, "sdk_login_success");
        dispatcher.onSuccess("login success", user);
    }

    public void showSwitchAccount(Activity activity) {
        forgetVisitor(activity);
        UnionUser user = visitorSignIn(activity);
        if (unionListener != null) {
            unionListener.switchAccountEvent(user);
        }
    }

    public void showBindAccount(Activity activity) {
        UnionUser user = keptVisitor(activity);
        List<String> bindList = new ArrayList<>(Arrays.asList(user.getBindList()));
        if (!bindList.contains(UnionConstants.LOGIN_TYPE_ACCOUNT)) {
            bindList.add(UnionConstants.LOGIN_TYPE_ACCOUNT);
            prefs(activity).edit().putString(KEY_BIND_LIST, TextUtils.join(",", bindList)).apply();
            user = keptVisitor(activity);
        }
        if (unionListener != null) {
            unionListener.bindAccountEvent(user);
        }
    }

    public void showCancellationAccount(Activity activity) {
        forgetVisitor(activity);
        AuthManager.saveAccessToken(activity, null);
        if (unionListener != null) {
            unionListener.cancellationAccountEvent(new None());
        }
    }

    public void showBindPhone(Activity activity) {
        Logger.print("UnionSDK", "showBindPhone");
    }

    /**
     * Signs the kept visitor in (making one when there is none) with a new token.
     */
    private UnionUser visitorSignIn(Context context) {
        SharedPreferences prefs = prefs(context);
        if (TextUtils.isEmpty(prefs.getString(KEY_VISITOR_ID, null))) {
            prefs.edit().putString(KEY_VISITOR_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        token = UUID.randomUUID().toString();
        AuthManager.saveAccessToken(context, token);
        return keptVisitor(context);
    }

    /**
     * The kept visitor with its bind list and the last token; signs one in when there is none.
     */
    private UnionUser keptVisitor(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_VISITOR_ID, null);
        if (TextUtils.isEmpty(id)) {
            return visitorSignIn(context);
        }
        String joined = prefs.getString(KEY_BIND_LIST, "");
        String[] bindList = TextUtils.isEmpty(joined) ? new String[0] : joined.split(",");
        return new UnionUser(id, token, "Visitor" + id.substring(0, Math.min(6, id.length())), "",
                UnionConstants.LOGIN_TYPE_VISITOR, bindList);
    }

    private void forgetVisitor(Context context) {
        prefs(context).edit().remove(KEY_VISITOR_ID).remove(KEY_BIND_LIST).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Billing: products come from the list above; nothing can be paid.
    public void getProductIdDetails(Activity activity, List<String> productIds, DispatcherCallback<Map<String, UnionSku>> dispatcher) {
        Map<String, UnionSku> found = new LinkedHashMap<>();
        for (String id : productIds) {
            UnionSku sku = PRODUCTS.get(id);
            if (sku != null) {
                found.put(id, sku);
            }
        }
        dispatcher.onSuccess("", found);
    }

    public void purchase(Activity activity, UnionPay pay, DispatcherCallback<JsonObject> dispatcher) {
        Logger.print("UnionSDK", "purchase", pay.getSkuId(), pay.getAmount(), pay.getCpOrderId(), "unpaid");
        dispatcher.onFailure(CODE_BILLING_UNAVAILABLE, "billing is not available");
    }

    public void reissueRewardsSilently(Activity activity) {
        Logger.print("UnionSDK", "reissueRewardsSilently", "nothing was paid, nothing to reissue");
    }

    // Ads: a remembered ad is ready and plays at once.
    public void setPreAdList(Activity activity, List<String> adNames, UnionRole role) {
        preloadedAds.addAll(adNames);
    }

    public boolean isAdReady(Activity activity, String adName) {
        return preloadedAds.contains(adName);
    }

    public void loadAdToShow(Activity activity, String adName, UnionRole role, AdListener listener) {
        if (!preloadedAds.contains(adName)) {
            listener.onAdPlayFailed("ad not ready: " + adName);
            return;
        }
        listener.onAdPlayStart();
        listener.onAdPlayReward(adName);
        listener.onAdPlayEnd();
        listener.onAdPlayClose();
    }

    // Links.
    public void openUrl(Activity activity, String url, UnionRole role) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void startStore(Activity activity, String link, DispatcherCallback<None> dispatcher) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        dispatcher.onSuccess("", new None());
    }

    // Device and SDK info.
    public String getDeviceId(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public String getSystemInfo(Activity activity, String code) {
        switch (String.valueOf(code)) {
            case "model":
                return Build.MODEL;
            case "brand":
                return Build.BRAND;
            case "os_version":
                return Build.VERSION.RELEASE;
            case "locale":
                return Locale.getDefault().toString();
            default:
                return "";
        }
    }

    public String getSdkInfo(Activity activity, String code) {
        switch (String.valueOf(code)) {
            case "language":
                return language != null ? language : Locale.getDefault().getLanguage();
            case "device_id":
                return getDeviceId(activity);
            default:
                return "";
        }
    }

    public void setLanguage(Activity activity, String language) {
        this.language = language;
        Logger.print("UnionSDK", "setLanguage", language);
    }

    // Service screens and the analytics server are not rebuilt: log what was received.
    public void trackRole(Activity activity, UnionRole role, Dispatcher<JsonObject> dispatcher) {
        Logger.print("UnionSDK", "trackRole", describe(role), "enterType=" + role.getEnterType());
    }

    public void logEventOnlySelf(Activity activity, String eventName) {
        Logger.print("UnionSDK", "logEventOnlySelf", eventName);
    }

    public void startCustomService(Activity activity, UnionRole role) {
        Logger.print("UnionSDK", "startCustomService", describe(role));
    }

    public void startProfile(Activity activity, UnionRole role) {
        Logger.print("UnionSDK", "startProfile", describe(role));
    }

    public void closeHBLogs(Activity activity) {
        Logger.print("UnionSDK", "closeHBLogs");
    }

    private static String describe(UnionRole role) {
        return "server=" + role.getServerId() + " role=" + role.getRoleId() + " name=" + role.getRoleName()
                + " level=" + role.getRoleLevel();
    }
}
