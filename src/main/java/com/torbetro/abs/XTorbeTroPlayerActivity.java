/*
 * Hosts Unity, drives a splash overlay and routes string-array calls from Unity to native code.
 * Calls from any thread become handler messages on the main looper and are dispatched by the name
 * in params[0]. OnTorbeTroGetNativeData instead answers on the calling thread. System UI flags are
 * reapplied on resume, on focus, after volume keys and for added views. Screen size changes are
 * forwarded to Unity as "OnScreenResize". Subclasses hook in through AfterCreate, GetNativeData,
 * OnTorbeTroHandlerCall and the Unity lifecycle callbacks.
 */
package com.torbetro.abs;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.AndroidToUnity;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class XTorbeTroPlayerActivity extends UnityPlayerActivity {

    public static final int MSG_CALL_METHOD = 1;
    public static final int MSG_SPLASH_NEXT = 2;

    /**
     * Created in onCreate. SendMessage uses it without a null check, so it requires onCreate to
     * have run.
     */
    Handler _handler = null;

    protected XTorbeTroSplash _splash = null;
    /**
     * This splash index is shown first in onCreate. AfterCreate then switches to index 2, and
     * "GameReady" switches to index 0.
     */
    protected int _initSplashIdx = 1;
    Point _screenSize = new Point(0,0);
    protected boolean _isDefaultPermission = true;
    protected boolean _isCustomFullScreen = false;

    @Override
    protected void onCreate(Bundle bundle)
    {
        // The handler and the activity reference are set before super.onCreate, so both already
        // exist while the Unity base class builds its player.
        InitTorbeTroHandler();
        AndroidToUnity.SetActivity(this);

        super.onCreate(bundle);

        SetWindowAttribute();
        UpdateScreenSize(true);
        InitTorbeTroSplash();
        ShowTorbeTroSplash(_initSplashIdx);

        AfterCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        UpdateScreenSize(false);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        SetWindowAttribute();
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = super.onKeyUp(keyCode, event);
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // A volume key press re-runs SetWindowAttribute, which sets the flags from
                // XTorbeTroUtil.GetViewVisibility again.
                SetWindowAttribute();
                break;
        }
        return handled;
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        if (focus) SetWindowAttribute();
        super.onWindowFocusChanged(focus);
    }

    @Override
    public void onBackPressed()
    {
        // The base implementation is not called, so the back key never closes the activity. The
        // "OnBackPressed" call name also ends here.
        Log.i("yygx","-->>onBackPressed");
    }


    protected void AfterCreate() {
        startUnity();//开始加载Unity
        // Splash index 2 is shown with focus once Unity starts loading. A later "GameReady" call
        // switches to index 0.
        ShowTorbeTroSplash(2, true);
    }

    public void InitTorbeTroSplash()
    {
        _splash = new XTorbeTroSplash();
        _splash.InitXTorbeTroSplash(this);
    }

    public void ShowTorbeTroSplash(int showUIIdx)
    {
        ShowTorbeTroSplash(showUIIdx, false);
    }

    public void ShowTorbeTroSplash(int showUIIdx, boolean focus)
    {
        // Before InitTorbeTroSplash has run, or if a subclass leaves _splash null, splash calls do
        // nothing.
        if(_splash != null)
        {
            _splash.SetTorbeTroSplashShow(showUIIdx);
            if(focus) _splash.requestFocus();
        }
    }

    public void SendMessage(int what, Object obj)
    {
        // Message.obtain reuses a pooled message. obj stays null when none is given.
        Message message = Message.obtain();
        message.what =what;
        if(obj != null)
        {
            message.obj = obj;
        }
        // The handler is bound to the main looper, so the message is handled on the UI thread
        // whatever thread called.
        _handler.sendMessage(message);
    }

    public void OnTorbeTroCallMethod(String[] params)
    {
        SendMessage(MSG_CALL_METHOD, params);
    }

    public String OnTorbeTroGetNativeData(String[] params)
    {
        // params[0] is the method name. The base GetNativeData always returns "".
        return GetNativeData(params[0],params);
    }

    protected String GetNativeData(String method, String[] params)
    {
        return "";
    }

    void InitTorbeTroHandler()
    {
        if (_handler == null) {
            _handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage( Message message) {
                    super.handleMessage(message);
                    OnTorbeTroHandlerMessage(message);
                }
            };
        }
    }

    protected void OnTorbeTroHandlerMessage( Message msg)
    {
        switch (msg.what)
        {
            case MSG_CALL_METHOD: {
                // The obj of MSG_CALL_METHOD must be the String[] from OnTorbeTroCallMethod, with
                // the function name in slot 0.
                String[] params =(String[]) msg.obj;
                OnTorbeTroHandlerCall(params[0], params);
                break;
            }
            case MSG_SPLASH_NEXT: {
                if(_splash != null) _splash.TryPlayNextAct();
                break;
            }
        }
    }

    protected void OnTorbeTroHandlerCall(String func, String[] params)
    {
        // Subclasses can override this to add names. Unknown names fall to the default case and
        // are only logged.
        switch (func)
        {
            case "GameReady":
            {
                ShowTorbeTroSplash(0);
                break;
            }
            case "OnBackPressed": {
                onBackPressed();
                break;
            }
            case "DoRequestPermission": {
                OnRequestPermission(params);
                break;
            }
            case "RequestPermissionByX": {
                TorbeTroPermissionTool.RequestTorbeTroPermissionByX(this, params);
                break;
            }
            case "OnUnityStartExecute": {
                OnUnityStartExecute();
                break;
            }
            case "OnUnityAwakeExecute": {
                OnUnityAwakeExecute();
                break;
            }
            default:
            {
                Log.i("yygx", func + "not support");
                break;
            }
        }
    }

    public void OnUnityAwakeExecute()
    {
        Log.i("yygx", "unity execute awake ...");
    }

    public void OnUnityStartExecute()
    {
        Log.i("yygx", "unity execute start ...");
    }

    public void OnRequestPermission(String[] params)
    {
        final int paramSize = params.length;
        // At least the name, message, title and button are needed. Entries from slot 4 on are
        // permission names, and null or empty ones are skipped.
        if(paramSize < 4) return;

        //params[0]:functionName
        String explainMessage = params[1];
        String title = params[2];
        String button = params[3];

        ArrayList<String> permissionList = new ArrayList<>();
        for (int i = 4; i < paramSize; i++) {
            String info = params[i];
            if (info == null || info.isEmpty()) continue;
            permissionList.add(info);
        }

        int psize = permissionList.size();
        if(psize == 0) return;//没有传入需要申请的权限
        // Five fixed slots come before the permissions, as RequestTorbeTroPermissionByX expects.
        String[] sendPermissionArray = new String[5 + psize];

        // For example, ["DoRequestPermission","Why","Title","OK","android.permission.CAMERA"]
        // becomes ["OnRequestPermission","","Title","OK","Why","android.permission.CAMERA"]. Slot
        // 1 is empty, so no reason dialog is set, and the message appears only in the
        // go-to-settings dialog.
        sendPermissionArray[0] = "OnRequestPermission";
        sendPermissionArray[1] = "";
        sendPermissionArray[2] = title;
        sendPermissionArray[3] = button;
        sendPermissionArray[4] = explainMessage;

        for (int i = 0; i < psize; i++)
        {
            sendPermissionArray[5 + i] = permissionList.get(i);
        }

        TorbeTroPermissionTool.RequestTorbeTroPermissionByX(this, sendPermissionArray);
    }

    public void SetFullScreen()
    {
        // This only sets a flag. The cutout mode is applied on the next SetWindowAttribute.
        _isCustomFullScreen = true;
    }

    public void ApplyFullScreen()
    {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams windowAttr = window.getAttributes();
            // Short-edges mode lets the window draw into display cutout areas on the short edges.
            // Below Android 9 nothing changes.
            windowAttr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(windowAttr);
        }
    }

    public void SetWindowAttribute()
    {
        View decorView = getWindow().getDecorView();

        if(_isCustomFullScreen)
        {
            ApplyFullScreen();
        }

        // The visibility flags are set on every call, whether full screen is on or not.
        SetViewUiVisibility(decorView);
    }

    public void SetViewUiVisibility(View view)
    {
        SetSystemUiVisibility(view, XTorbeTroUtil.GetViewVisibility());
    }

    public void SetWindowFlags(Window window, int flags, int mask){
        if(window == null) return;

        window.setFlags(flags, mask);
    }

    private void SetSystemUiVisibility(View view, int visibility){
        if(view == null) return;

        view.setSystemUiVisibility(visibility);
    }

    public void AddViewToActivity(View view)
    {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills its parent. It goes on top of the Unity player view when that exists, and
        // otherwise is added as extra content to the activity.
        if(mUnityPlayer != null) mUnityPlayer.addView(view, layoutParams);
        else
        {
            addContentView(view, layoutParams);
        }

        SetViewUiVisibility(view);
    }

    public Rect GetUnityViewRect()
    {
        Rect visibleRect = new Rect(0,0,0,0);
        // With no Unity player, the rect stays all zeros.
        if(mUnityPlayer != null) {
            mUnityPlayer.getWindowVisibleDisplayFrame(visibleRect);
        }

        return visibleRect;
    }

    void UpdateScreenSize(boolean init) {
        Point newSize = XTorbeTroUtil.getScreenSize(this);
        // On the first call the size is only stored, so Unity gets no resize message at startup.
        if(init) {
            _screenSize.x = newSize.x;
            _screenSize.y = newSize.y;
            return;
        }

        if(!_screenSize.equals(newSize)) {
            _screenSize.x = newSize.x;
            _screenSize.y = newSize.y;
            Log.i("yygx", "---->screen resize = " + _screenSize.x + "x" + _screenSize.y);
            // For example, a stored 1080x2400 that becomes 2400x1080 after rotation sends "2400"
            // and "1080".
            AndroidToUnity.SendMessageToUnity("OnScreenResize", String.valueOf(_screenSize.x), String.valueOf(_screenSize.y));
        }
    }

    public Point GetScreenSize() {
       // This returns the field itself, not a copy, and UpdateScreenSize writes into that same
       // object.
       return _screenSize;
    }
}
