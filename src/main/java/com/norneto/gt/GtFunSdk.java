/*
 * Wraps UnionSDK in a process-wide singleton that the activity and the application call into.
 * Lifecycle events pass straight through, and queries return strings at once. Commands read their
 * arguments from index 1 of a string array and report results later to Unity through
 * AndroidToUnity.SendMessageToUnity, most of them with "true" or "false" as the first value.
 * Several commands build a UnionRole from server id, server name, role id, role name and a numeric
 * level. The Application and the Activity must be stored through initApplication and onCreate
 * before initSdk or any call that uses the stored activity. A successful init installs an
 * account-event listener, which keeps the cached user fields and the switch-account flag that
 * sdkLogin reads.
 */
package com.norneto.gt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionSku;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.unity3d.player.AndroidToUnity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GtFunSdk {
    /**
     * These flag strings are the first value of most messages to Unity, and isAdReady and
     * isSupportAd return them.
     */
    static final String S_FALSE = "false";
    static final String S_OK = "true";

    /**
     * Uses the holder idiom: the JVM loads GtFunSdkInst, and so creates the instance, only once,
     * on the first getInstance call.
     */
    public static GtFunSdk getInstance() { return GtFunSdkInst.instance; }

    private Context _appContext = null;

    public void initApplication(Application application) {
        _appContext = application.getApplicationContext();
        _application = application;
    }

    public void onStart(Activity context) {
        UnionSDK.getInstance().onStart(context);
    }

    public void onResume(Activity context) {
        UnionSDK.getInstance().onResume(context);
    }

    public void onRestart(Activity context) {
        UnionSDK.getInstance().onRestart(context);
    }

    public void onPause(Activity context) {
        UnionSDK.getInstance().onPause(context);
    }

    public void onStop(Activity context) {
        UnionSDK.getInstance().onStop(context);
    }

    public void onDestroy(Activity context) {
        UnionSDK.getInstance().onDestroy(context);
    }

    protected void onNewIntent(Activity context, Intent intent) {
        UnionSDK.getInstance().onNewIntent(context, intent);
    }

    public void attachBaseContext(Context newBase) {
        UnionSDK.getInstance().attachBaseContext(newBase);
    }

    /**
     * Uses the activity stored by onCreate, which is null until onCreate has run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnionSDK.getInstance().onActivityResult(_activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        UnionSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
        UnionSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void onAttachedToWindow() {
        UnionSDK.getInstance().onAttachedToWindow();

    }
    public void onDetachedFromWindow() {
        UnionSDK.getInstance().onDetachedFromWindow();
    }

    public void onCreate(Activity context, Bundle savedInstanceState) {
        // initSdk, sign-in, payment, ads and the other SDK calls pass this stored activity to
        // UnionSDK, and a later activity replaces it.
        _activity = context;
    }

    public String getDeviceID() {
        return UnionSDK.getInstance().getDeviceId(_activity);
    }

    public String getSystemInfo(String[] msgs) {
        // msgs[1] holds the info code, so an array with fewer than two elements throws
        // ArrayIndexOutOfBoundsException; getSdkInfo and isAdReady read their argument the same
        // way.
        String code = msgs[1];
        return UnionSDK.getInstance().getSystemInfo(_activity, code);
    }

    public String getSdkInfo(String[] msgs) {
        String code = msgs[1];
        return UnionSDK.getInstance().getSdkInfo(_activity, code);
    }

    public String isAdReady(String[] msgs) {
        String code = msgs[1];
        if (UnionSDK.getInstance().isAdReady(_activity, code)) {
            return S_OK;
        } else {
            return S_FALSE;
        }
    }

    public String isSupportAd() {
        return S_OK;
    }

    private Activity _activity = null;
    /**
     * Set once the SDK has initialized and never cleared in this class, so after one success
     * checkSdkInit keeps reporting success even while a later initSdk is running.
     */
    private boolean _isInit = false;
    private int _initCode = 0; // 0, idle or init success; 1, initializing; -1, init failed
    /**
     * Kept non-zero after any failure, so a failed state never answers with the same "0" as the
     * initializing case.
     */
    private int _errorCode = 0;
    /**
     * Re-sends the current init state on demand: ("true","0") once initialized, ("false","0")
     * while initializing, and otherwise ("false", last error code). Before initSdk has ever run,
     * _errorCode is 0, so that case also reads ("false","0").
     */
    public void checkSdkInit() {
        if (_isInit) {
            sendInit(S_OK, "0");
        } else if (_initCode == 1) { // initializing
            sendInit(S_FALSE, "0");
        } else {
            sendInit(S_FALSE, "" + _errorCode);
        }
    }

    void sendInit(String sOk, String stateCode) {
        // Every init report, from the init callbacks and from checkSdkInit, goes out as
        // OnInitResult with a success flag and a code string.
        AndroidToUnity.SendMessageToUnity("OnInitResult", sOk, stateCode);
    }

    private Application _application = null;

    public void initSdk() {
        // Marked as initializing before the call, so a checkSdkInit during the wait answers
        // ("false","0"). _application must already have been set by initApplication.
        _initCode = 1;
        UnionSDK.getInstance().initSDK(_application, _activity, new DispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                _isInit = true;
                _initCode = 0;
                _errorCode = 0;
                // The account listener is registered only after a successful init, and each
                // success registers a new one.
                setUnionListener();
                sendInit(S_OK, "0");
            }

            @Override
            public void onFailure(int errCode, String message) {
                _initCode = -1;
                _errorCode = errCode;
                // A stored 0 could not be told apart from the initializing answer in checkSdkInit,
                // so it becomes -1. For example, errCode 0 is sent right here as "0" but reported
                // later by checkSdkInit as "-1".
                if (_errorCode == 0) {
                    _errorCode = -1;
                }
                sendInit(S_FALSE, "" + errCode);
            }

            @Override
            public void onError(Exception e) {
                // An exception carries no error code, so -1 is used both in the stored state and
                // in the message.
                _initCode = -1;
                _errorCode = -1;
                sendInit(S_FALSE, "-1");
            }
        });
    }
    public void setUnionListener() {
        // Each event answers Unity with S_OK and the data of the account concerned, and these
        // callbacks update the cached user fields that sdkLogin relies on.
        UnionSDK.getInstance().setUnionListener(new UnionListener() {
            @Override
            public void logoutEvent() {
                // Sends the cached user id without clearing it.
                AndroidToUnity.SendMessageToUnity("OnLogoutResult", S_OK, _sUserId);
            }

            @Override
            public void cancellationAccountEvent(None none) {
                // The array is built before _sUserId is cleared, so the message still carries the
                // id of the removed account.
                String[] sData = new String[]{S_OK, _sUserId};
                _sUserId = "";
                AndroidToUnity.SendMessageToUnity("OncancellationAccountResult", sData);
            }

            @Override
            public void switchAccountEvent(UnionUser userData) {
                // Tells the next sdkLogin to answer from the new account's cached data instead of
                // signing in again.
                _isSwitchAccount = true;
                SetUserData(userData);
                AndroidToUnity.SendMessageToUnity("OnSwitchAccountResult", S_OK, _sUserId);
            }

            @Override
            public void bindAccountEvent(UnionUser userData) {
                // Only the bind list is refreshed here. A list {"a","b"} reaches Unity as "a_b",
                // and a null or empty list sends an empty string.
                String[] bindList = userData.getBindList();
                if (bindList != null && bindList.length > 0) {
                    _sBindList = String.join("_", bindList);
                } else {
                    _sBindList = "";
                }
                AndroidToUnity.SendMessageToUnity("OnBindAccountResult", S_OK, _sBindList);
            }
        });
    }

    String _sUserId = "";
    String _sToken = "";
    String _sUserName = "";
    String _sEmail = "";
    String _sUserType = "";
    String _sBindList = "";
    /**
     * Copies the account fields from the SDK user, joining the bind list with "_" the same way
     * bindAccountEvent does.
     */
    private void SetUserData(UnionUser userData) {
        _sUserId = userData.getUserId();
        _sToken = userData.getSourceToken();
        _sUserName = userData.getUsername();
        _sEmail = userData.getEmail();
        _sUserType = userData.getUserType();
        String[] bindList = userData.getBindList();
        if (bindList != null && bindList.length > 0) {
            _sBindList = String.join("_", bindList);
        } else {
            _sBindList = "";
        }
    }

    private boolean _isSwitchAccount = false;
    public void sdkLogin() {
        // The flag is read and cleared on every call, so the cached reply is given at most once
        // per account switch. With an empty user id it falls through to a normal sign-in.
        boolean isSwitchAccount = _isSwitchAccount;
        _isSwitchAccount = false;
        // after an account switch the user data is already known, so answer without signing in again
        if (isSwitchAccount && _sUserId.length() > 0) {
            AndroidToUnity.SendMessageToUnity("OnLoginResult", S_OK, _sUserId, _sToken, _sUserName, _sEmail, _sUserType, _sBindList);
            return;
        }
        UnionSDK.getInstance().signIn(_activity, new DispatcherCallback<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser userData) {
                SetUserData(userData);
                // Seven values in the same order as the cached reply above: flag, user id, token,
                // user name, email, user type and the joined bind list.
                String[] sList = new String[] {
                        S_OK, _sUserId, userData.getSourceToken(),
                        userData.getUsername(), userData.getEmail(), userData.getUserType(),
                        _sBindList};
                AndroidToUnity.SendMessageToUnity("OnLoginResult", sList);
            }

            @Override
            public void onFailure(int errCode, String message) {
                // A failure sends the SDK error code as the second value, while onError below
                // sends "0" instead.
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_FALSE, String.valueOf(errCode));
                Log.i("gt", "signIn false");
            }

            @Override
            public void onError(Exception e) {
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_FALSE, "0");
                Log.i("gt", "signIn error " + e.toString());
            }
        });
    }

    public void trackRole(String[] msgs) {
        // Expects msgs[1..6]: server id, server name, role id, role name, level and role event. A
        // non-numeric level throws NumberFormatException before anything is tracked.
        UnionRole role = new UnionRole();
        role.setServerId(msgs[1]);
        role.setServerName(msgs[2]);
        role.setRoleId(msgs[3]);
        role.setRoleName(msgs[4]);
        role.setRoleLevel(Integer.parseInt(msgs[5]));
        String sRole = msgs[6];
        // An empty or unknown event name leaves the enter type unset, and the role is still
        // tracked.
        if (sRole != null && !sRole.isEmpty()) {
            // map the game's role event names to the SDK enter type codes
            if ("CREATE_ROLE".equals(sRole)) {
                role.setEnterType(10002);
            } else if ("ENTER_GAME".equals(sRole)) {
                role.setEnterType(10003);
            } else if ("LEVEL_UP".equals(sRole)) {
                role.setEnterType(10004);
            }
        }
        UnionSDK.getInstance().trackRole(_activity, role, null);
    }

    public void getProductIdDetails(String[] msgs) {
        // Every element from index 1 on is a product id. If the array holds only index 0, nothing
        // is requested and no reply is sent.
        List<String> productIds = new ArrayList<>();
        int len = msgs.length;
        for (int i = 1; i < len; ++i) {
            productIds.add(msgs[i]);
        }
        if (productIds.size() == 0) {
            return;
        }
        UnionSDK.getInstance().getProductIdDetails(_activity, productIds,
                new DispatcherSuccess<Map<String, UnionSku>>() {
                    @Override
                    public void onSuccess(String s, Map<String, UnionSku> dataMap) {
                        // Builds {"products":[{id, price, formattedPrice, currency, localPrice},
                        // ...]} with one item per map entry, in the map's iteration order. Any
                        // exception while building replaces the whole reply with a lone S_FALSE.
                        JSONObject jObj = new JSONObject();
                        JSONArray jArr = new JSONArray();
                        try {
                            for (Map.Entry<String, UnionSku> item : dataMap.entrySet()) {
                                String sId = item.getKey();
                                UnionSku sku = item.getValue();
                                JSONObject jObjItem = new JSONObject();
                                jObjItem.put("id", sId);
                                jObjItem.put("price", sku.getPrice());
                                jObjItem.put("formattedPrice", sku.getBillingFormattedPrice());
                                jObjItem.put("currency", sku.getPriceCurrencyCode());
                                jObjItem.put("localPrice", sku.getLocalPrice());
                                jArr.put(jObjItem);
                            }
                            jObj.put("products", jArr);
                            AndroidToUnity.SendMessageToUnity("OnProductDetailsResult", S_OK, jObj.toString());
                        } catch (Exception e) {
                            AndroidToUnity.SendMessageToUnity("OnProductDetailsResult", S_FALSE);
                        }
                    }
        });
    }

    public void sdkPay(String[] msgs) {
        // Expects msgs[1..9]: sku id, amount, currency, server id, server name, role id, role
        // name, cp order id and ext. The amount is parsed as a double, so "0.99" becomes 0.99, and
        // a non-number throws NumberFormatException.
        UnionPay pay = new UnionPay();
        pay.setSkuId(msgs[1]);
        pay.setAmount(Double.parseDouble(msgs[2]));
        pay.setCurrency(msgs[3]);
        pay.setServerId(msgs[4]);
        pay.setServerName(msgs[5]);
        pay.setRoleId(msgs[6]);
        pay.setRoleName(msgs[7]);
        pay.setCpOrderId(msgs[8]);
        pay.setExt(msgs[9]);
        // Only a success callback is supplied, so this code sends OnPayResult only when the
        // purchase succeeds.
        UnionSDK.getInstance().purchase(_activity, pay, new DispatcherSuccess<JsonObject>() {
            @Override
            public void onSuccess(String s, JsonObject data) {
                AndroidToUnity.SendMessageToUnity("OnPayResult", S_OK);
            }
        });
    }

    public void eventUp(String[] msgs) {
        // Only a two-element array is logged; an array of any other length is dropped without a
        // message.
        if (msgs.length == 2) {
            String eventName = msgs[1];
            UnionSDK.getInstance().logEventOnlySelf(_activity, eventName);
        }
    }

    public void showCancellationAccount() { UnionSDK.getInstance().showCancellationAccount(_activity); }

    public void showSwitchAccount() { UnionSDK.getInstance().showSwitchAccount(_activity); }

    public void showBindAccount() { UnionSDK.getInstance().showBindAccount(_activity); }

    public void OpenCustomerService(String[] msgs) {
        // Uses the same role layout as showUserCenter and openSurvey: msgs[1..5], with the level
        // parsed as an int.
        UnionRole role = new UnionRole();
        role.setServerId(msgs[1]);
        role.setServerName(msgs[2]);
        role.setRoleId(msgs[3]);
        role.setRoleName(msgs[4]);
        role.setRoleLevel(Integer.parseInt(msgs[5]));
        UnionSDK.getInstance().startCustomService(_activity, role);
    }

    public void showUserCenter(String[] msgs) {
        UnionRole role = new UnionRole();
        role.setServerId(msgs[1]);
        role.setServerName(msgs[2]);
        role.setRoleId(msgs[3]);
        role.setRoleName(msgs[4]);
        role.setRoleLevel(Integer.parseInt(msgs[5]));
        UnionSDK.getInstance().startProfile(_activity, role);
    }

    public void setLanguage(String[] msgs) {
        UnionSDK.getInstance().setLanguage(_activity, msgs[1]);
    }

    public void ShowBindPhone() {
        UnionSDK.getInstance().showBindPhone(_activity);
    }

    public void reissueRewardsSilently() { UnionSDK.getInstance().reissueRewardsSilently(_activity); }


    public void openSurvey(String[] msgs) {
        UnionRole role = new UnionRole();
        role.setServerId(msgs[1]);
        role.setServerName(msgs[2]);
        role.setRoleId(msgs[3]);
        role.setRoleName(msgs[4]);
        role.setRoleLevel(Integer.parseInt(msgs[5]));
        // The URL follows the five role fields, at msgs[6].
        String sUrl = msgs[6];
        UnionSDK.getInstance().openUrl(_activity, sUrl, role);
    }

    public void rateUs(String[] msgs) {
        String sLink = msgs[1];
        // The success callback is empty, so nothing is reported back to the game.
        UnionSDK.getInstance().startStore(_activity, sLink, new DispatcherSuccess<None>() {
            @Override
            public void onSuccess(String message, None none) {
            }
        });
    }

    public void closeHBLogs() {
        UnionSDK.getInstance().closeHBLogs(_activity);
    }

    public void SetPreAdList(String[] msgs) {
        // The ad name at msgs[1] shifts the role fields to msgs[2..6], one place later than in the
        // other role-based commands. The SDK receives a one-element ad list.
        String adName = msgs[1];
        UnionRole role = new UnionRole();
        role.setServerId(msgs[2]);
        role.setServerName(msgs[3]);
        role.setRoleId(msgs[4]);
        role.setRoleName(msgs[5]);
        role.setRoleLevel(Integer.parseInt(msgs[6]));
        List<String> adList = new ArrayList<>();
        adList.add(adName);
        UnionSDK.getInstance().setPreAdList(_activity, adList, role);
    }

    public void LoadAdToShow(String[] msgs) {
        // The layout is msgs[1] ad name, msgs[2] ext and msgs[3..7] role. adName is final because
        // the listener callbacks capture it.
        final String adName = msgs[1];
        String sExt = msgs[2];
        UnionRole role = new UnionRole();
        role.setServerId(msgs[3]);
        role.setServerName(msgs[4]);
        role.setRoleId(msgs[5]);
        role.setRoleName(msgs[6]);
        role.setRoleLevel(Integer.parseInt(msgs[7]));
        role.setExt(sExt);
        // play state sent to Unity: 0 start, 1 failed, 2 end, 3 close, 4 clicked, 5 reward
        UnionSDK.getInstance().loadAdToShow(_activity, adName, role, new AdListener() {
            @Override
            public void onAdPlayStart() {
                // Every callback sends S_OK and the requested ad name twice; only the state code
                // differs, so even a failed play arrives as "true" and must be told apart by code
                // 1.
                String[] sList = new String[]{S_OK, "0", adName, adName};
                AndroidToUnity.SendMessageToUnity("OnAdviewPlayResult", sList);
            }

            @Override
            public void onAdPlayEnd() {
                String[] sList = new String[]{S_OK, "2", adName, adName};
                AndroidToUnity.SendMessageToUnity("OnAdviewPlayResult", sList);
            }

            @Override
            public void onAdPlayClose() {
                String[] sList = new String[]{S_OK, "3", adName, adName};
                AndroidToUnity.SendMessageToUnity("OnAdviewPlayResult", sList);
            }

            @Override
            public void onAdPlayFailed(String s) {
                // The failure text s is not passed on to Unity.
                String[] sList = new String[]{S_OK, "1", adName, adName};
                AndroidToUnity.SendMessageToUnity("OnAdviewPlayResult", sList);
            }

            @Override
            public void onAdPlayClicked() {
                String[] sList = new String[]{S_OK, "4", adName, adName};
                AndroidToUnity.SendMessageToUnity("OnAdviewPlayResult", sList);
            }

            @Override
            public void onAdPlayReward(String adKey) {
                // The SDK's adKey is not passed on, so the reward is reported under the requested
                // ad name.
                String[] sList = new String[]{S_OK, "5", adName, adName};
                AndroidToUnity.SendMessageToUnity("OnAdviewPlayResult", sList);
            }


        });
    }

    public void prepareSdk() {

    }

    private static class GtFunSdkInst {
        private static final GtFunSdk instance = new GtFunSdk();
    }
}
