package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Static bridge from Java to Unity. Every message goes to one receiver object, with its
 * arguments as one JSON array string.
 */
public class AndroidToUnity {

    // The Unity game object that receives all messages.
    public static final String RECEIVER = "AndroidReceiver";

    private static Context _context = null;
    private static Activity _activity = null;

    public static void SetApplicationContext(Context context) {
        _context = context;
    }

    public static void SetActivity(Activity activity) {
        _activity = activity;
    }

    public static Activity GetActivity() {
        return _activity;
    }

    /**
     * For example ("OnPayResult", "true") sends ["true"]. A null args array sends [].
     */
    public static void SendMessageToUnity(String method, String... args) {
        String message = args == null ? "[]" : new JSONArray(Arrays.asList(args)).toString();
        UnityPlayer.UnitySendMessage(RECEIVER, method, message);
    }
}
