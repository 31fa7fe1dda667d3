/*
 * Tests GtActivity's splash view, its full-screen handling, its screen-size reports and its
 * permission requests. start launches the app through AppStart and finds the view tagged
 * torbetro_splash. call passes fields to OnTorbeTroCallMethod as Unity would and then runs pending
 * main-looper work, and logs filters one tag's messages by a substring. The permission tests grant
 * or deny through Robolectric shadows, then read the PermissionTool log and the RationaleDialogs
 * shown.
 */
package com.torbetro.abs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norneto.gt.*;
import com.permissionx.guolindev.dialog.RationaleDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class XTorbeTroPlayerActivityTest {

    static final String CAMERA = "android.permission.CAMERA", MIC = "android.permission.RECORD_AUDIO";
    GtActivity activity;
    ViewGroup splash;

    @Before
    public void start() throws Exception {
        activity = AppStart.start();
        splash = activity.getWindow().getDecorView().findViewWithTag("torbetro_splash");
    }

    void call(String... params) {
        activity.OnTorbeTroCallMethod(params);
        idle(0);
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<String> logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.contains(part)).collect(Collectors.toList());
    }

    int act() {
        // The resource id that the splash's first image was built from tells which frame is
        // showing.
        return shadowOf(((ImageView) splash.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashShowsFocusedPlaysItsActsAndGameReadyHidesIt() {
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(splash.isFocused());
        assertEquals(R.drawable.torbetro_splash_2_1, act());
        assertTrue(((ImageView) splash.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);
        // The splash starts on the first frame and shows the second after 1.5 s. It still shows
        // the second after another 1.5 s, so the frames do not loop.
        for (int i = 0; i < 2; i++) { // the last act stays
            idle(1500);
            assertEquals(R.drawable.torbetro_splash_2_2, act());
        }
        call("GameReady");
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void fullScreenIsReappliedOnResumeFocusAndVolumeKeysOnly() {
        Window w = activity.getWindow();
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // The check at index i sees the effect of step i-1, and index 0 checks the state after
        // start. Steps: 0 pauses and resumes, 1 gains focus (a 0 entry), 2 and 3 release volume
        // keys, 4 loses focus (-1), 5 releases A.
        int[] keys = {0, 0, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN, -1, KeyEvent.KEYCODE_A};
        for (int i = 0; i <= keys.length; i++) {
            // Only steps 0 to 3 put back flags 0x1706 and the short-edges cutout mode. The checks
            // after losing focus and after the A key must find both still cleared.
            boolean on = i < 5;
            assertEquals(on ? 0x1706 : 0, w.getDecorView().getSystemUiVisibility());
            assertEquals(on ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : 0, w.getAttributes().layoutInDisplayCutoutMode);
            if (i == keys.length) break;
            WindowManager.LayoutParams a = w.getAttributes();
            a.layoutInDisplayCutoutMode = 0;
            w.setAttributes(a);
            w.getDecorView().setSystemUiVisibility(0);
            if (i == 0) { in.callActivityOnPause(activity); in.callActivityOnResume(activity); }
            else if (keys[i] <= 0) activity.onWindowFocusChanged(keys[i] == 0);
            else activity.onKeyUp(keys[i], new KeyEvent(KeyEvent.ACTION_UP, keys[i]));
        }
    }

    @Test
    public void changedScreenSizeIsSentOnceAnUnchangedOneNot() {
        // The starting size is not reported. After the qualifiers change to 480 by 800 dp, the
        // first call reports it and the repeated call does not, so exactly one message is logged.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        RuntimeEnvironment.setQualifiers("+w480dp-h800dp");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(List.of("AndroidReceiver.OnScreenResize [\"480\",\"800\"]"), logs("Unity", "OnScreenResize"));
    }

    @Test
    public void grantedPermissionsComeBackToTheCallback() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, MIC);
        call("DoRequestPermission", "why", "Camera", "OK", CAMERA);
        call("RequestPermissionByX", "why", "Mic", "OK", "settings", "", MIC);
        // Each request logs two lines: one naming the granted permissions and one naming the
        // denied ones, which is empty here. The empty field before MIC adds nothing to the logs.
        assertEquals(List.of("权限通过:" + CAMERA, "权限拒绝:", "权限通过:" + MIC, "权限拒绝:"), logs("PermissionTool", ""));
    }

    @Test
    public void tooFewFieldsOrNoPermissionDoNothing() {
        // Too few fields, or permission fields that are all empty or null, make a request log
        // nothing at all.
        call("DoRequestPermission", "why", "Camera");
        call("DoRequestPermission", "why", "Camera", "OK", "", null);
        call("RequestPermissionByX", "why", "Camera", "OK");
        call("RequestPermissionByX", "why", "Camera", "OK", "settings", "");
        assertEquals(List.of(), logs("PermissionTool", ""));
    }

    /** The system denies CAMERA (askable again or for good); returns the shown dialogs' messages. */
    String dialog(boolean askable, String func, String explain, String... manual) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, askable);
        call(manual.length == 0 ? new String[]{func, explain, "Camera", "OK", CAMERA} : new String[]{func, explain, "Camera", "OK", manual[0], CAMERA});
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // Delivers the system's answer as the permission activity result, with one result of -1
        // (denied) for the requested permission.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        idle(0);
        String shown = "";
        // Each dialog still showing adds its message in brackets and is then closed with its
        // negative button.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            shown += "[" + ((TextView) d.findViewById(com.permissionx.guolindev.R.id.messageText)).getText() + "]";
            ((RationaleDialog) d).getNegativeButton().performClick();
            idle(0);
        }
        return shown;
    }

    @Test
    public void dialogsAreRegisteredOnlyForNonEmptyTexts() {
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.CAMERA";
        group.labelRes = R.string.app_name;
        // Gives CAMERA a permission group with a label before any dialog is built.
        shadowOf(activity.getPackageManager()).addPermissionGroupInfo(group);
        // With askable true, only a non-empty explanation shows its dialog. With askable false,
        // only a non-empty manual text does.
        assertEquals("[why]", dialog(true, "RequestPermissionByX", "why", ""));
        assertEquals("", dialog(true, "RequestPermissionByX", "", "manual"));
        assertEquals("[manual]", dialog(false, "RequestPermissionByX", "why", "manual"));
        assertEquals("", dialog(false, "RequestPermissionByX", "why", ""));
        // DoRequestPermission's explanation goes to the settings dialog alone
        assertEquals("", dialog(true, "DoRequestPermission", "why"));
        assertEquals("[why]", dialog(false, "DoRequestPermission", "why"));
        // Each of the six dialog calls ends with one denied line for CAMERA.
        assertEquals(6, logs("PermissionTool", "权限拒绝:" + CAMERA).size());
    }
}
