package com.torbetro.abs;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Full-screen splash over the Unity view. Screen N shows the drawables torbetro_splash_N_1,
 * torbetro_splash_N_2, ... ("acts") one after another, ACT_DELAY_MS apart; the last act stays.
 */
public class XTorbeTroSplash {

    // Tag of the container, for finding it in the activity's view tree.
    static final String VIEW_TAG = "torbetro_splash";
    static final long ACT_DELAY_MS = 1500;

    private XTorbeTroPlayerActivity _activity = null;
    View _container = null;
    private ImageView _image = null;

    // Prepared screens: splash index -> drawable ids of its acts, in order.
    private final SparseArray<int[]> _screens = new SparseArray<>();
    // Screen shown now (0 = hidden) and the act shown on it.
    private int _showIdx = 0;
    private int _actIdx = 0;

    // Asks the activity for the next act; removed from the handler when the splash changes.
    private final Runnable _nextAct = new Runnable() {
        @Override
        public void run() {
            if(_activity != null) _activity.SendMessage(XTorbeTroPlayerActivity.MSG_SPLASH_NEXT, null);
        }
    };

    public void InitXTorbeTroSplash(XTorbeTroPlayerActivity activity)
    {
        _activity = activity;

        FrameLayout container = new FrameLayout(activity);
        container.setTag(VIEW_TAG);
        container.setBackgroundColor(Color.BLACK);
        // Focusable and clickable, so keys and touches do not pass to the Unity view below.
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setClickable(true);

        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        container.setVisibility(View.GONE);
        _container = container;
        _image = image;

        activity.AddViewToActivity(container);
    }

    /**
     * Collects the acts of screen idx: torbetro_splash_<idx>_1, _2, ... up to the first missing
     * name.
     */
    public void InitTorbeTroSplashIdx(int idx)
    {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int act = 1; ; act++)
        {
            int id = _activity.getResources().getIdentifier("torbetro_splash_" + idx + "_" + act, "drawable", _activity.getPackageName());
            if(id == 0) break;
            ids.add(id);
        }

        int[] acts = new int[ids.size()];
        for (int i = 0; i < acts.length; i++)
        {
            acts[i] = ids.get(i);
        }
        _screens.put(idx, acts);
    }

    /**
     * 0 hides the splash. Any other index shows that screen from its first act; a screen without
     * pictures shows the black container alone.
     */
    public void SetTorbeTroSplashShow(int idx)
    {
        if(_container == null) return;
        CancelNextAct();

        if(idx == 0)
        {
            _showIdx = 0;
            _actIdx = 0;
            _container.setVisibility(View.GONE);
            return;
        }

        if(_screens.get(idx) == null) InitTorbeTroSplashIdx(idx);
        int[] acts = _screens.get(idx);

        _showIdx = idx;
        _actIdx = 0;
        if(acts.length > 0) _image.setImageResource(acts[0]);
        else _image.setImageDrawable(null);
        _container.setVisibility(View.VISIBLE);

        if(acts.length > 1) PostNextAct();
    }

    /**
     * Called on MSG_SPLASH_NEXT. Does nothing when the splash is hidden or on its last act.
     */
    public void TryPlayNextAct()
    {
        if(_container == null || _showIdx == 0 || _container.getVisibility() != View.VISIBLE) return;

        int[] acts = _screens.get(_showIdx);
        if(acts == null || _actIdx + 1 >= acts.length) return;

        _actIdx++;
        _image.setImageResource(acts[_actIdx]);

        if(_actIdx + 1 < acts.length) PostNextAct();
    }

    public void requestFocus()
    {
        if(_container != null) _container.requestFocus();
    }

    private void PostNextAct()
    {
        if(_activity._handler != null) _activity._handler.postDelayed(_nextAct, ACT_DELAY_MS);
    }

    private void CancelNextAct()
    {
        if(_activity._handler != null) _activity._handler.removeCallbacks(_nextAct);
    }
}
