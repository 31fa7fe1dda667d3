/*
 * Drives GtActivity as Unity does, through OnTorbeTroCallMethod with the method name first, and
 * OnTorbeTroGetNativeData. Each test gets a fresh activity from AppStart, and call idles the main
 * looper so replies posted there arrive before the asserts. Messages to Unity are read back from
 * lines under the Unity log tag shaped as "AndroidReceiver.<method> <JSON array>"; SDK actions are
 * read from the UnionSDK and UnionHms tags. Login, switch, bind and cancellation tests check which
 * account id and token each reply carries. signIns tells a fresh sign-in from a replay of a stored
 * account.
 */
package com.norneto.gt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.dalrevex.sdk.bean.UnionShareData;
import com.dalrevex.sdk.facebook.share.FacebookShare;
import com.dalrevex.sdk.share.ShareCallback;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Unity's calls on GtActivity reach their results through GtFunSdk and the UnionSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GtFunSdkTest {
    /**
     * Server id, server name, role id, role name and level; the UnionSDK log renders them as
     * "server=s1 role=r100 name=Hero level=12".
     */
    private static final String[] ROLE = {"s1", "Server 1", "r100", "Hero", "12"};
    private GtActivity a;

    @Before
    public void setUp() throws Exception {
        a = AppStart.start();
    }

    private void call(String... m) {
        a.OnTorbeTroCallMethod(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The parts in order, a String[] part spread out. */
    private static String[] cat(Object... parts) {
        List<String> l = new ArrayList<>();
        for (Object p : parts) {
            // For example, cat("UploadRole", ROLE, "LEVEL_UP") gives seven strings.
            if (p instanceof String[]) l.addAll(Arrays.asList((String[]) p));
            else l.add((String) p);
        }
        return l.toArray(new String[0]);
    }

    private String get(String... m) {
        return a.OnTorbeTroGetNativeData(m);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Every message Unity got for the method, each as its list of strings. */
    private static List<List<String>> sent(String method) throws Exception {
        List<List<String>> out = new ArrayList<>();
        // The trailing space keeps a method from matching another whose name starts the same way.
        String prefix = "AndroidReceiver." + method + " ";
        for (String msg : logs("Unity")) {
            if (!msg.startsWith(prefix)) continue;
            JSONArray arr = new JSONArray(msg.substring(prefix.length()));
            List<String> l = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) l.add(arr.getString(i));
            out.add(l);
        }
        return out;
    }

    private static List<String> last(String method) throws Exception {
        List<List<String>> all = sent(method);
        // Null when the method got no message, so a following get fails the test.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static int signIns() {
        // Counts LOGIN_IN tracks, which tell a fresh sign-in from a reply rebuilt from a stored
        // account.
        return (int) logs("UnionHms").stream().filter("trackEvent LOGIN_IN {}"::equals).count();
    }

    @Test
    public void initAndCheckSdkInitReportSuccess() throws Exception {
        // Startup already sent one result, so two more calls make three.
        assertEquals(Arrays.asList(Arrays.asList("true", "0")), sent("OnInitResult"));
        call("CheckSdkInit");
        call("Init");
        assertEquals(3, sent("OnInitResult").size());
        assertEquals(Arrays.asList("true", "0"), last("OnInitResult"));
    }

    @Test
    public void loginSignsInVisitorAndKeepsIdWithNewToken() throws Exception {
        call("Login");
        List<String> first = last("OnLoginResult");
        assertEquals(7, first.size());
        assertEquals("true", first.get(0));
        assertFalse(first.get(1).isEmpty());
        assertFalse(first.get(2).isEmpty());
        assertTrue(first.get(3).startsWith("Visitor"));
        // Reply fields are success, id, token and name; index 6 holds the bind list, as the bind
        // test shows.
        assertEquals(Arrays.asList("", "visitor", ""), first.subList(4, 7));
        call("Login");
        List<String> second = last("OnLoginResult");
        assertEquals(first.get(1), second.get(1));
        assertNotEquals(first.get(2), second.get(2));
        // The second login keeps the id but gets a new token, and still signs in again.
        assertEquals(2, signIns());
    }

    @Test
    public void accountScreensReportSwitchBindAndCancellation() throws Exception {
        call("Login");
        String oldId = last("OnLoginResult").get(1);
        call("ShowBindAccount");
        assertEquals(Arrays.asList("true", "common"), last("OnBindAccountResult"));
        call("ShowSwitchAccount");
        List<String> switched = last("OnSwitchAccountResult");
        assertEquals("true", switched.get(0));
        assertNotEquals(oldId, switched.get(1));
        call("Login");
        assertEquals(switched.get(1), last("OnLoginResult").get(1));
        // The login after a switch reuses the switched id without a new sign-in; only the first
        // login counted.
        assertEquals(1, signIns());
        call("ShowCancellationAccount");
        assertEquals(Arrays.asList("true", switched.get(1)), last("OncancellationAccountResult"));
        call("Login");
        String newId = last("OnLoginResult").get(1);
        assertNotEquals(switched.get(1), newId);
        assertNotEquals(oldId, newId);
        // After cancellation, the next login signs in a visitor that differs from both earlier
        // ids.
        assertEquals(2, signIns());
    }

    @Test
    public void switchReplyIsUsedByOneLoginOnly() throws Exception {
        call("ShowSwitchAccount");
        call("Login");
        List<String> stored = last("OnLoginResult");
        call("Login");
        List<String> signed = last("OnLoginResult");
        assertEquals(stored.get(1), signed.get(1));
        assertNotEquals(stored.get(2), signed.get(2));
        // The stored switch reply serves the first login only; the second signs in the same id
        // with a new token.
        assertEquals(1, signIns());
    }

    @Test
    public void loginAfterSwitchThenCancellationSignsInNewVisitor() throws Exception {
        call("ShowSwitchAccount");
        String switched = last("OnSwitchAccountResult").get(1);
        call("ShowCancellationAccount");
        call("Login");
        List<String> reply = last("OnLoginResult");
        assertFalse(reply.get(1).isEmpty());
        assertNotEquals(switched, reply.get(1));
        // Cancellation drops the stored switch reply, so the login signs in a new visitor.
        assertEquals(1, signIns());
    }

    @Test
    public void bindListFollowsTheAccountIntoLoginReply() throws Exception {
        call("ShowBindAccount");
        call("Login");
        assertEquals("common", last("OnLoginResult").get(6));
        call("ShowSwitchAccount");
        call("Login");
        // The bind list belongs to the account: a switch to another account leaves index 6 empty.
        assertEquals("", last("OnLoginResult").get(6));
    }

    @Test
    public void payIsAnsweredUnpaid() throws Exception {
        call("Pay", "gem_60", "0.99", "USD", "s1", "Server 1", "r100", "Hero", "order-1", "ext");
        assertTrue(logs("UnionSDK").contains("UnionSDK purchase gem_60 0.99 order-1 unpaid"));
        // The purchase is logged as unpaid and Unity gets no pay result.
        assertTrue(sent("OnPayResult").isEmpty());
    }

    @Test
    public void productDetailsListKnownIdsAndNoIdsGetNoReply() throws Exception {
        call("GetProductIdDetails", "gem_60", "gem_300", "unknown_id");
        List<String> reply = last("OnProductDetailsResult");
        assertEquals("true", reply.get(0));
        JSONArray products = new org.json.JSONObject(reply.get(1)).getJSONArray("products");
        assertEquals(2, products.length());
        assertEquals("gem_60", products.getJSONObject(0).getString("id"));
        assertEquals("$4.99", products.getJSONObject(1).getString("formattedPrice"));
        assertEquals("USD", products.getJSONObject(1).getString("currency"));
        call("GetProductIdDetails");
        // Unknown ids are dropped from the list, and a call with no ids sends nothing, so the
        // count stays 1.
        assertEquals(1, sent("OnProductDetailsResult").size());
    }

    @Test
    public void preloadedAdIsReadyAndPlays() throws Exception {
        call(cat("SetPreAdList", "t_ad", ROLE));
        assertEquals("true", get("IsAdReady", "t_ad"));
        assertEquals("false", get("IsAdReady", "t_never_ad"));
        call(cat("LoadAdToShow", "t_ad", "ext", ROLE));
        List<List<String>> plays = sent("OnAdviewPlayResult");
        assertEquals(4, plays.size());
        String[] states = {"0", "5", "2", "3"};
        // Only a preloaded ad is ready; playing it sends four results, states 0, 5, 2, 3 in that
        // order, each naming the ad twice.
        for (int i = 0; i < 4; i++) assertEquals(Arrays.asList("true", states[i], "t_ad", "t_ad"), plays.get(i));
        call(cat("LoadAdToShow", "t_never_ad", "ext", ROLE));
        // An ad never preloaded gets a single result with state 1.
        assertEquals(Arrays.asList("true", "1", "t_never_ad", "t_never_ad"), last("OnAdviewPlayResult"));
    }

    @Test
    public void nativeDataAnswersKnownCodesAndEmptyForUnknown() {
        assertEquals("true", get("IsSupportAd"));
        String id = get("GetDeviceID");
        assertFalse(id.isEmpty());
        assertEquals(id, get("GetDeviceID"));
        assertEquals(Build.MODEL, get("GetSystemInfo", "model"));
        assertEquals("", get("GetSystemInfo", "no_such_code"));
        assertEquals(id, get("GetSdkInfo", "device_id"));
        assertEquals("", get("GetSdkInfo", "no_such_code"));
        // The device id is stable across calls and matches GetSdkInfo's device_id; unknown codes
        // and methods give "".
        assertEquals("", get("NoSuchMethod"));
    }

    @Test
    public void roleEventsAndServiceCallsReachTheSdk() {
        String role = "server=s1 role=r100 name=Hero level=12";
        // Each event name with the enterType the log must show; any other name maps to 0.
        String[][] events = {{"CREATE_ROLE", "10002"}, {"ENTER_GAME", "10003"}, {"LEVEL_UP", "10004"}, {"OTHER", "0"}};
        for (String[] e : events) call(cat("UploadRole", ROLE, e[0]));
        call("TrackEvent", "tutorial_done");
        call("TrackEvent", "two", "names");
        call(cat("ShowUserCenter", ROLE));
        call(cat("OpenCustomerService", ROLE));
        call("ShowBindPhone");
        call("ReissueRewardsSilently");
        call("CloseHBLogs");
        call("SetLanguage", "de");
        List<String> expected = new ArrayList<>();
        for (String[] e : events) expected.add("UnionSDK trackRole " + role + " enterType=" + e[1]);
        // TrackEvent with two names adds no line, so only the single-name call appears.
        expected.addAll(Arrays.asList("UnionSDK logEventOnlySelf tutorial_done", "UnionSDK startProfile " + role,
                "UnionSDK startCustomService " + role, "UnionSDK showBindPhone",
                "UnionSDK reissueRewardsSilently nothing was paid, nothing to reissue", "UnionSDK closeHBLogs",
                "UnionSDK setLanguage de"));
        List<String> got = logs("UnionSDK");
        // Only the tail is compared, because startup and setUp have already logged under this tag.
        assertEquals(expected, got.subList(got.size() - expected.size(), got.size()));
        assertEquals("de", get("GetSdkInfo", "language"));
    }

    @Test
    public void surveyAndRateUsOpenTheirAddresses() {
        String[][] calls = {cat("OpenSurvey", ROLE, "https://example.com/survey"), {"RateUs", "market://details?id=x"}};
        for (String[] c : calls) {
            call(c);
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The address is the last argument in both calls, after the role fields for the
            // survey.
            assertEquals(c[c.length - 1], view.getDataString());
        }
    }

    @Test
    public void baseCallsOnlyLog() {
        int before = ShadowLog.getLogs().size();
        call("OnBackPressed");
        call("OnUnityStartExecute");
        call("OnUnityAwakeExecute");
        call("NoSuchCall");
        List<String> got = ShadowLog.getLogs().subList(before, ShadowLog.getLogs().size()).stream()
                .filter(l -> !l.tag.equals("gt")).map(l -> l.tag + ": " + l.msg).collect(Collectors.toList());
        assertEquals(Arrays.asList("yygx: -->>onBackPressed", "yygx: unity execute start ...",
                "yygx: unity execute awake ...", "yygx: NoSuchCallnot support"), got);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void activityResultReachesFacebookShare() {
        List<String> got = new ArrayList<>();
        FacebookShare.getInstance().share(a, new Gson().fromJson("{\"media_type\":\"link\",\"link\":\"https://e.com\"}",
                UnionShareData.class), new ShareCallback() {
            @Override public void onSuccess(String message) { got.add(message); }
            @Override public void onFailure(String message) { got.add(message); }
        });
        // a result of another request, while the share is pending, is handed on to FacebookShare
        a.onActivityResult(7, Activity.RESULT_OK, null);
        // The share dialog was started for a result; answering it sends the cancel back through
        // the activity.
        ShadowActivity.IntentForResult dialog = shadowOf(a).getNextStartedActivityForResult();
        // what FacebookActivity returns on cancel; it comes back once, then FacebookShare is done
        shadowOf(a).receiveResult(dialog.intent, Activity.RESULT_CANCELED, NativeProtocol
                .createProtocolResultIntent(dialog.intent, null, new FacebookOperationCanceledException()));
        // Only the request 7 result is logged here; -1 is RESULT_OK.
        assertEquals(Arrays.asList("FacebookShare onActivityResult 7 -1"), logs("UnionSDK").stream()
                .filter(l -> l.startsWith("FacebookShare onActivityResult")).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Cancel"), got);
    }
}
