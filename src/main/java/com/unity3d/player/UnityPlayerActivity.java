package com.unity3d.player;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that hosts the Unity player view. The player is created by startUnity, not in onCreate.
 */
public class UnityPlayerActivity extends AppCompatActivity {

    // Null until startUnity() runs.
    protected UnityPlayer mUnityPlayer;

    /**
     * Adds the player beneath the views already in the content view (index 0), so a splash added
     * earlier with addContentView stays on top.
     */
    protected void startUnity() {
        if (mUnityPlayer != null) return;

        mUnityPlayer = new UnityPlayer(this);
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(mUnityPlayer, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mUnityPlayer.setFocusable(true);
        mUnityPlayer.setFocusableInTouchMode(true);
        mUnityPlayer.requestFocus();
    }
}
