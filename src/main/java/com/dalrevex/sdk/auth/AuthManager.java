package com.dalrevex.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the signed-in access token.
 */
public class AuthManager {
    private static final String PREFS_NAME = "union_auth";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True when a non-empty token is stored.
     */
    public static boolean accessTokenIsExist(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString(KEY_ACCESS_TOKEN, null));
    }

    /**
     * Stores the token; null or empty clears it (sign-out).
     */
    public static void saveAccessToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            prefs(context).edit().remove(KEY_ACCESS_TOKEN).apply();
        } else {
            prefs(context).edit().putString(KEY_ACCESS_TOKEN, token).apply();
        }
    }
}
