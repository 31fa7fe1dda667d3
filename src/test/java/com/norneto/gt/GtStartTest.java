/*
 * Starts the app through AppStart.start under Robolectric and checks the first screen. The
 * application must be a GtApplication and the content view's first child the UnityPlayer. The view
 * tagged torbetro_splash must sit in the same content view, above the player, and be visible.
 * Unity's log must hold the OnInitResult message with "true" and "0".
 */
package com.norneto.gt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GtStartTest {

    @Test
    public void startShowsSplashAboveUnityAndReportsInit() throws Exception {
        GtActivity activity = AppStart.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof GtApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        View splash = activity.getWindow().getDecorView().findViewWithTag("torbetro_splash");
        assertSame(content, splash.getParent());
        // An index above 0 means the splash was added after the player, so it is drawn on top of
        // it.
        assertTrue(content.indexOfChild(splash) > 0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(l -> l.msg.equals("AndroidReceiver.OnInitResult [\"true\",\"0\"]")));
    }
}
