package com.torbetro.abs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import java.util.List;

public class XTorbeTroUtil {

    /**
     * Immersive full screen: the status and navigation bars are hidden and come back only for a
     * moment after a swipe from the edge.
     */
    public static int GetViewVisibility()
    {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * The real size of the display, system bars included.
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Activity activity)
    {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 1 when a process named packageName runs in the foreground, else 0.
     */
    public static int IsAppAlive(Context context, String packageName)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am == null) return 0;

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if(processes == null) return 0;

        for (ActivityManager.RunningAppProcessInfo info : processes)
        {
            if(packageName.equals(info.processName)
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            {
                return 1;
            }
        }
        return 0;
    }
}
