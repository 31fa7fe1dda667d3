/*
 * Acts as the game's player activity: it passes lifecycle, intent, permission and window callbacks
 * to the GtFunSdk singleton after the superclass has handled them, and routes calls from the game,
 * named by strings, to that singleton. Queries that need an immediate answer come through
 * GetNativeData and return a string. One-way commands come through OnTorbeTroHandlerCall, and
 * their results reach the game later as messages that GtFunSdk sends. onCreate must give the
 * activity to GtFunSdk before initSdk runs, because most SDK calls use that stored activity.
 */
package com.norneto.gt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torbetro.abs.XTorbeTroPlayerActivity;

public class GtActivity extends XTorbeTroPlayerActivity
{
    static final String[] _INIT_METHOD = new String[]{
            "Init",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores this activity in the singleton first, because initSdk two steps later and most
        // later SDK calls pass that stored activity to UnionSDK; without this step they would get
        // null.
        GtFunSdk.getInstance().onCreate(this, savedInstanceState);
        SetFullScreen();
        super.onCreate(savedInstanceState);

        // initSdk also needs the Application that GtApplication.onCreate stored, and Android runs
        // that before any activity is created, so it is set by this point.
        GtFunSdk.getInstance().prepareSdk();
        GtFunSdk.getInstance().initSdk();
        Log.i("gt", ">>> gt activity onCreate!");
    }

    @Override
    public void InitTorbeTroSplash() {
        super.InitTorbeTroSplash();
        // Index 2 is set on the splash object and in _initSplashIdx, and AfterCreate shows splash
        // 2, so these three numbers have to change together.
        _splash.InitTorbeTroSplashIdx(2);
        _initSplashIdx = 2;
    }

    @Override
    protected void AfterCreate() {
        startUnity();
        ShowTorbeTroSplash(2, true);
    }
    @Override
    protected String GetNativeData(String method, String[] msgs) {
        Log.i("gt", "get native data method = " + method);
        switch (method) {
            case "IsSupportAd": return GtFunSdk.getInstance().isSupportAd();
            case "GetDeviceID": return GtFunSdk.getInstance().getDeviceID();
            case "IsAdReady": return GtFunSdk.getInstance().isAdReady(msgs);
            case "GetSystemInfo": return GtFunSdk.getInstance().getSystemInfo(msgs);
            case "GetSdkInfo": return GtFunSdk.getInstance().getSdkInfo(msgs);
        }
        return super.GetNativeData(method, msgs);
    }

    @Override
    protected void OnTorbeTroHandlerCall(String method, String[] msgs) {
        Log.i("gt", "handler method = " + method);
        switch (method) {
            case "Login": GtFunSdk.getInstance().sdkLogin(); break;
            case "LoadAdToShow": GtFunSdk.getInstance().LoadAdToShow(msgs); break;
            case "Pay": GtFunSdk.getInstance().sdkPay(msgs); break;
            case "TrackEvent": GtFunSdk.getInstance().eventUp(msgs); break;
            // Runs initSdk again even though onCreate already called it. This sets the state back
            // to initializing and answers through OnInitResult.
            case "Init":
                Log.i("gt", ">>> gt init!");
                GtFunSdk.getInstance().initSdk(); break;
            case "UploadRole": GtFunSdk.getInstance().trackRole(msgs); break;
            case "GetProductIdDetails": GtFunSdk.getInstance().getProductIdDetails(msgs); break;
            case "ShowCancellationAccount": GtFunSdk.getInstance().showCancellationAccount(); break;
            case "ShowSwitchAccount": GtFunSdk.getInstance().showSwitchAccount(); break;
            case "ShowBindAccount": GtFunSdk.getInstance().showBindAccount(); break;
            case "ShowUserCenter": GtFunSdk.getInstance().showUserCenter(msgs); break;
            case "OpenCustomerService": GtFunSdk.getInstance().OpenCustomerService(msgs); break;
            case "ReissueRewardsSilently": GtFunSdk.getInstance().reissueRewardsSilently(); break;
            case "SetLanguage": GtFunSdk.getInstance().setLanguage(msgs); break;
            case "OpenSurvey": GtFunSdk.getInstance().openSurvey(msgs); break;
            case "RateUs": GtFunSdk.getInstance().rateUs(msgs); break;
            case "CheckSdkInit": GtFunSdk.getInstance().checkSdkInit(); break;
            case "CloseHBLogs": GtFunSdk.getInstance().closeHBLogs(); break;
            case "SetPreAdList": GtFunSdk.getInstance().SetPreAdList(msgs); break;
            case "ShowBindPhone": GtFunSdk.getInstance().ShowBindPhone(); break;
            default: super.OnTorbeTroHandlerCall(method, msgs); return;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GtFunSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GtFunSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GtFunSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GtFunSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GtFunSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GtFunSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GtFunSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GtFunSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GtFunSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GtFunSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        GtFunSdk.getInstance().onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GtFunSdk.getInstance().onDetachedFromWindow();
    }
}
