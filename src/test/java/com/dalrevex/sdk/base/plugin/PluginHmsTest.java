/*
 * Checks, by counting exact lines under the UnionHms log tag, that app start inits the plugin and
 * Login tracks LOGIN_IN. It also checks that Login starts a KEEP_ALIVE beat on the main looper.
 * Counts are running totals, so each assertion reads everything logged so far.
 */
package com.dalrevex.sdk.base.plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.norneto.gt.*;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginHmsTest {

    /**
     * Exact log lines, matched whole by hms.
     */
    private static final String BEAT = "trackEvent KEEP_ALIVE {}", LOGIN = "trackEvent LOGIN_IN {}";
    private GtActivity activity;

    private static long hms(String line) {
        return ShadowLog.getLogsForTag("UnionHms").stream().filter(l -> l.msg.equals(line)).count();
    }

    private void call(String method) {
        activity.OnTorbeTroCallMethod(new String[] {method});
        shadowOf(getMainLooper()).idle();
    }

    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void initAndLoginReachUnionHmsWithABeatEveryFiveMinutes() throws Exception {
        activity = AppStart.start();
        assertEquals(1, hms("init isTest=true"));
        call("Login");
        assertEquals(1, hms(LOGIN));
        assertEquals(1, hms(BEAT));
        idle(299);
        assertEquals(1, hms(BEAT));
        idle(1);
        // A beat is sent at once on login, none in the next 299 s, and the next one at 300 s.
        assertEquals(2, hms(BEAT));
        PluginHms.getInstance().getAAid(activity);
        assertEquals(1, hms("getAAid"));
    }

    @Test
    public void secondLoginLeavesOneLoopAndLoginWithoutTokenStopsIt() throws Exception {
        activity = AppStart.start();
        call("Login");
        idle(100);
        call("Login");
        idle(850);
        // Trace: the second login at 100 s restarts the loop, so beats fall at 0, 100, 400 and 700
        // s, which makes 4 by 950 s; a second live loop would add more.
        assertEquals(4, hms(BEAT));
        call("ShowCancellationAccount");
        PluginHms.getInstance().trackEvent(activity, "sdk_login_success");
        idle(900);
        assertEquals(3, hms(LOGIN));
        // After cancellation, the tracked sdk_login_success still logs a third LOGIN_IN, yet no
        // beat follows in 900 s.
        assertEquals(4, hms(BEAT));
    }
}
