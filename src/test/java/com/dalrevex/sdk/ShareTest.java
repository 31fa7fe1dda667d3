/*
 * Tests, under Robolectric, how PluginInstagram.share and FacebookShare.share turn Gson-parsed
 * UnionShareData into an Instagram intent, a Facebook dialog or a failure message. Each test
 * starts the app through AppStart and writes a 4x4 PNG into the files or cache folder. It may also
 * serve the same bytes from a local HttpServer, so plain paths, content URIs, file URIs and http
 * URLs are all fed in. Replies land in a list through a Dispatcher or ShareCallback, and await
 * pumps the main looper because loading finishes later. One test swaps FacebookDialogBase.show for
 * ShadowDialog, which records the content instead of starting an activity.
 */
package com.dalrevex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import com.dalrevex.sdk.base.plugin.PluginInstagram;
import com.dalrevex.sdk.bean.*;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.facebook.share.FacebookShare;
import com.dalrevex.sdk.share.*;
import com.facebook.FacebookActivity;
import com.facebook.internal.*;
import com.facebook.share.model.*;
import com.google.gson.Gson;
import com.norneto.gt.*;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLog;

/** PluginInstagram.share and FacebookShare.share as UnityHost calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Keeps what ShareDialog would show (no Facebook app here). */
    @Implements(FacebookDialogBase.class)
    public static class ShadowDialog {
        /**
         * Static, so the test can read it without reaching the shadow instance; it outlives a
         * test, so the one test that uses it clears it first.
         */
        static final List<Object> shown = new ArrayList<>();

        @Implementation
        public void show(Object content) {
            shown.add(content);
        }
    }

    private static final String AUTH = "com.norneto.gt.sdk.fileprovider";
    private GtActivity activity;
    /**
     * Messages from the latest share, in arrival order; the Instagram helper clears it before each
     * share.
     */
    private final List<String> got = new ArrayList<>();
    private final byte[] png;

    {
        // Built per test instance, so each test has its own copy. These PNG bytes are the file
        // content, the HTTP body and the expected stream.
        var out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
    }

    private void start() throws Exception {
        activity = AppStart.start();
    }

    private String file(File dir, String name) throws IOException {
        // Returns the written file's path as a string, ready to splice into the JSON.
        return Files.write(new File(dir, name).toPath(), png).toString();
    }

    /** Serves the PNG at /a.png, 404 for any other path. */
    private HttpServer serve() throws IOException {
        // Port 0 lets the system pick a free port; url reads it back from the bound address.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            boolean ok = x.getRequestURI().getPath().equals("/a.png");
            // A length of -1 sends the 404 with no body; the 200 declares the exact PNG length
            // before writing it.
            x.sendResponseHeaders(ok ? 200 : 404, ok ? png.length : -1);
            if (ok) x.getResponseBody().write(png);
            x.close();
        });
        server.start();
        return server;
    }

    private static String url(HttpServer server, String name) {
        return "'http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + "'";
    }

    /** Runs the main looper until the list holds n entries, at most 20 s. */
    private static void await(List<?> list, int n) throws InterruptedException {
        // Each pass runs whatever the main looper has queued, then sleeps 20 ms so background
        // loads can post. At the deadline it returns without failing, and the caller's assertion
        // reports what did arrive.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (list.size() >= n || System.currentTimeMillis() > end) return;
        }
    }

    private void instagram(String json) throws Exception {
        got.clear();
        PluginInstagram.getInstance().share(activity, new Gson().fromJson(json, UnionShareData.class), new Dispatcher<None>() {
            @Override public void onSuccess(String message, None none) { got.add(message); }
            // A failure is stored as code, space, trimmed message, for example -1 and "Images is
            // empty." give "-1 Images is empty.".
            @Override public void onFailure(int code, String message) { got.add(code + " " + message.trim()); }
        });
        await(got, 1);
    }

    /** Shares, checks the Instagram intent and returns the bytes it streams. */
    private byte[] instagram(String json, String action, String type) throws Exception {
        instagram(json);
        assertEquals(List.of("Call system share success"), got);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", intent.getPackage());
        // "SEND" maps to Intent.ACTION_SEND; any other action is appended, so "STORY" expects
        // com.instagram.share.ADD_TO_STORY and "FEED" expects ADD_TO_FEED.
        assertEquals(action.equals("SEND") ? Intent.ACTION_SEND : "com.instagram.share.ADD_TO_" + action, intent.getAction());
        assertEquals(type, intent.getType());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AUTH, uri.getAuthority());
        // Reading through the content resolver proves the URI resolves to real bytes and not just
        // a well-formed address.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void instagramSharesScreenshotFileUriAndDownload() throws Exception {
        start();
        String path = file(activity.getFilesDir(), "p.png");
        file(activity.getCacheDir(), "v.mp4");
        HttpServer server = serve();
        try {
            // A screenshot has no fixed bytes, so only its size is checked, against the 4x4 PNG.
            assertTrue(instagram("{media_type:'screenshot',platform_type:'instagram_story'}", "STORY", "image/*").length > png.length);
            assertArrayEquals(png, instagram("{media_type:'image',platform_type:'instagram_feed',images:['" + path + "']}", "FEED", "image/*"));
            assertArrayEquals(png, instagram("{media_type:'video',videos:['content://" + AUTH + "/cache/v.mp4']}", "SEND", "video/*"));
            assertArrayEquals(png, instagram("{media_type:'image',images:['file://" + path + "']}", "SEND", "image/*"));
            assertArrayEquals(png, instagram("{media_type:'image',platform_type:'instagram_story',images:[" + url(server, "a.png") + "]}", "STORY", "image/*"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void instagramFailsWithMinusOneForMissingMedia() throws Exception {
        start();
        HttpServer server = serve();
        // Each pair is the JSON body and the message expected after "-1 ". A null media_type fails
        // like an empty video list, and both a missing file and a 404 URL count as failures.
        String[][] cases = {
            {"media_type:'image',images:[]", "Images is empty."},
            {"media_type:'video',videos:null", "Videos is empty."},
            {"media_type:null", "Videos is empty."},
            {"media_type:'image',images:['/no/such.png']", "Cannot get a valid URI for the file path."},
            {"media_type:'image',images:[" + url(server, "none.png") + "]", "File load failed"}};
        try {
            for (String[] c : cases) {
                instagram("{" + c[0] + "}");
                assertEquals(List.of("-1 " + c[1]), got);
            }
        } finally {
            server.stop(0);
        }
    }

    private ShareCallback to(List<String> list) {
        // Success and failure go to the same list, so the list's content alone tells which path
        // ran.
        return new ShareCallback() {
            @Override public void onSuccess(String message) { list.add(message); }
            @Override public void onFailure(String message) { list.add(message); }
        };
    }

    private void facebook(String json, List<String> list) {
        FacebookShare.getInstance().share(activity, new Gson().fromJson(json, UnionShareData.class), to(list));
    }

    private void facebook(SharePicture picture) {
        FacebookShare.getInstance().share(activity, picture, to(got));
    }

    private Intent dialog() {
        // With no Facebook app installed, the share dialog is started as FacebookActivity; the
        // intent is returned so the test can answer it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void facebookLinkDialogResultReachesTheCallbackWhilePending() throws Exception {
        start();
        facebook("{media_type:'link',link:'https://example.com/game',content:'Play'}", got);
        Intent link = dialog();
        // The link and quote come from the protocol's params bundle; quote carries the JSON
        // content field.
        Bundle params = link.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params");
        assertEquals("https://example.com/game Play", params.getString("link") + " " + params.getString("quote"));
        // The reply goes through the activity's result path, and the test expects it to reach the
        // callback as "success".
        shadowOf(activity).receiveResult(link, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(link, new Bundle(), null));
        assertEquals(List.of("success"), got);

        facebook(new ShareLinkPicture("https://example.com", null));
        Bundle cancel = new Bundle();
        cancel.putString(NativeProtocol.RESULT_ARGS_DIALOG_COMPLETION_GESTURE_KEY, "cancel");
        Intent result = NativeProtocol.createProtocolResultIntent(dialog(), cancel, null);
        // Request code the Share offset yields, which is the one FacebookShare listens for.
        int code = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();
        FacebookShare.getInstance().onActivityResult(code, Activity.RESULT_OK, result);
        // The same cancel delivered twice must give one "Cancel" only.
        FacebookShare.getInstance().onActivityResult(code, Activity.RESULT_OK, result);
        assertEquals(List.of("success", "Cancel"), got);
        // Across the whole test, only one "FacebookShare onActivityResult" line may appear under
        // the UnionSDK tag.
        assertEquals(1, ShadowLog.getLogsForTag("UnionSDK").stream().filter(l -> l.msg.startsWith("FacebookShare onActivityResult")).count());
    }

    @Test
    public void facebookFailuresReachTheGivenCallback() throws Exception {
        start();
        facebook("{media_type:'image',images:['/no/such.png','file:///no/such.png']}", got);
        // Both images fail, so the share fails as a whole; await is needed because the loads
        // finish on the looper.
        await(got, 1);
        facebook(new ShareLocalPicture("/no/such.png"));
        List<String> other = new ArrayList<>();
        // A separate list shows each failure reaches the callback given with its own share, not an
        // earlier one.
        facebook("{media_type:'gif'}", other);
        HttpServer server = serve();
        try {
            facebook("{media_type:'video',videos:[" + url(server, "none.mp4") + "]}", other);
            // Idling here also runs anything still pending for got, so both lists are complete
            // before the asserts.
            await(other, 2);
        } finally {
            server.stop(0);
        }
        assertEquals(List.of("All images failed to load.", "SharePhotoContent is null"), got);
        assertEquals(List.of("Media types are not currently supported.", "Image loading failed"), other);
    }

    @Test
    @Config(shadows = ShadowDialog.class, instrumentedPackages = "com.facebook.internal")
    public void facebookMediaBecomePhotoOrVideoContent() throws Exception {
        start();
        List<Object> shown = ShadowDialog.shown;
        shown.clear();
        String path = file(activity.getFilesDir(), "p.png");
        file(activity.getCacheDir(), "c.png");
        HttpServer server = serve();
        try {
            // Five images: plain path, cache content URI, file URI, http URL and a missing path.
            // The dialog shows four photos, so the missing one is dropped rather than failing the
            // share.
            facebook("{media_type:'image',images:['" + path + "','content://" + AUTH + "/cache/c.png','file://" + path
                    + "'," + url(server, "a.png") + ",'/no/such.png']}", got);
            await(shown, 1);
        } finally {
            server.stop(0);
        }
        facebook("{media_type:'video',videos:['" + path + "']}", got);
        await(shown, 2);
        facebook("{media_type:'video',videos:['file://" + path + "']}", got);
        await(shown, 3);
        facebook("{media_type:'screenshot'}", got);
        facebook(new ShareLocalPicture(path));
        facebook(new ShareScreenshotPicture());
        // Shown dialogs report nothing to the callback until a result comes back.
        assertEquals(List.of(), got);
        String photos = "";
        for (Object content : shown) {
            photos += content instanceof SharePhotoContent ? ((SharePhotoContent) content).getPhotos().size() : "v";
        }
        // Trace: the five-image share gives 4, the two video shares give "v" each, and the
        // screenshot, local-picture and screenshot-picture shares give one photo each, so
        // "4vv111".
        assertEquals("4vv111", photos);
        // A plain files-folder path still reaches the dialog as a FileProvider URI under AUTH.
        assertEquals(AUTH, ((ShareVideoContent) shown.get(1)).getVideo().getLocalUrl().getAuthority());
        // Entry 3 is the screenshot share; its photo carries a bitmap rather than a URI.
        assertEquals(320, ((SharePhotoContent) shown.get(3)).getPhotos().get(0).getBitmap().getWidth());
    }
}
