/*
 * Tests the alarm receiver and the media save calls against a started app. start launches
 * GtActivity through AppStart before each test. A test then either sends an alarm broadcast under
 * a chosen process importance and reads the shadow NotificationManager, or runs an
 * XTorbeTroMediaUtil save from a separate thread. The save tests check MediaStore inserts, files
 * on external storage, toasts and the OnSave lines logged under the Unity tag. Both helpers idle
 * the main looper, so posted work has run before the asserts.
 */
package com.torbetro.abs;

import static android.app.ActivityManager.RunningAppProcessInfo.*;
import static android.os.Looper.getMainLooper;
import static android.provider.MediaStore.MediaColumns.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.norneto.gt.AppStart;
import com.norneto.gt.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class XTorbeTroDeviceJobsTest {

    Activity activity;
    File dcim;
    ShadowNotificationManager nm;

    @Before
    public void start() throws Exception {
        activity = AppStart.start();
        nm = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    void alarm(int importance, String title, String msg, Integer idx) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = activity.getPackageName();
        p.importance = importance;
        // Lists only this app's process, with the given importance, so the receiver sees exactly
        // that state.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
        Intent i = new Intent(activity, XTorbeTroAlarmReceiver.class).putExtra("title", title).putExtra("msg", msg);
        // A null idx leaves the extra out entirely rather than sending a value.
        if (idx != null) i.putExtra("idx", idx);
        activity.getApplication().sendBroadcast(i);
        // The broadcast is delivered through the main looper, so idling is needed before the
        // notification can be checked.
        shadowOf(getMainLooper()).idle();
    }

    /** As Unity calls: statically, from its own thread. */
    void unity(Runnable call) throws InterruptedException {
        Thread t = new Thread(call);
        t.start();
        // join comes before idling, so whatever the call posted is already queued when the looper
        // runs.
        t.join();
        shadowOf(getMainLooper()).idle();
    }

    List<String> saved() {
        // Keeps the save results in log order; each call adds one line.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).filter(m -> m.contains("OnSave")).collect(Collectors.toList());
    }

    File file(String name, byte[] data) throws IOException {
        return Files.write(new File(activity.getCacheDir(), name).toPath(), data).toFile();
    }

    void assertInserted(Uri table, String name, String mime) {
        List<ShadowContentResolver.InsertStatement> all = shadowOf(activity.getContentResolver()).getInsertStatements();
        // With no insert at all, get(0) throws before any assert. A wrong first insert fails on
        // the values before the count is checked.
        ContentValues v = all.get(0).getContentValues();
        assertEquals(List.of(table, name, mime), List.of(all.get(0).getUri(), v.get(DISPLAY_NAME), v.get(MIME_TYPE)));
        assertEquals(1, all.size());
    }

    @Test
    public void alarmInBackgroundPostsTheNotification() {
        // A cached importance puts the app in the background. idx 7 becomes the notification id
        // read below.
        alarm(IMPORTANCE_CACHED, "Energy full", "Come back", 7);
        Notification n = nm.getNotification(7);
        assertEquals("Energy full", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ar_notification_icon, n.getSmallIcon().getResId());
        assertEquals("notification", n.getChannelId());
    }

    @Test
    public void alarmWithoutTitleMsgOrIdxOrInForegroundPostsNothing() {
        // Each alarm lacks one thing: a null title, an empty message, a missing idx, idx 0, or a
        // foreground process. A zero idx is refused just like a missing one.
        alarm(IMPORTANCE_CACHED, null, "m", 1);
        alarm(IMPORTANCE_CACHED, "t", "", 2);
        alarm(IMPORTANCE_CACHED, "t", "m", null);
        alarm(IMPORTANCE_CACHED, "t", "m", 0);
        alarm(IMPORTANCE_FOREGROUND, "t", "m", 3);
        assertEquals(0, nm.size());
    }

    @Test
    public void pngSavedThroughMediaStoreAndToStorage() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // A 6 by 4 bitmap; its width of 6 is checked after the second save.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, b);
        String png = file("shot.png", b.toByteArray()).getPath();
        // The Q call takes a relative MediaStore path and inserts under the last path part,
        // icon.png.
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroPngToPhoto_Q(png, "Pictures/gt/icon.png", "Saved"));
        assertInserted(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "icon.png", "image/png");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The other call's path is relative to the external storage root. A null toast text shows
        // no toast, which is why the count ends at 1.
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroPngToPhoto(png, "/gt/shots/a.png", null));
        assertEquals(6, BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/gt/shots/a.png").getWidth());
        assertEquals(Collections.nCopies(2, "AndroidReceiver.OnSavePngToPhoto [\"true\"]"), saved());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void undecodablePngReportsFalse() throws Exception {
        // With this set, decoding returns null instead of a bitmap, so both calls report false and
        // show no toast.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: bad data gives no bitmap
        String bad = file("bad.png", "not a picture".getBytes()).getPath();
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroPngToPhoto_Q(bad, "Pictures/gt/bad.png", "Saved"));
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroPngToPhoto(bad, "/gt/bad.png", "Saved"));
        assertEquals(Collections.nCopies(2, "AndroidReceiver.OnSavePngToPhoto [\"false\"]"), saved());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void videoCopiedThroughMediaStoreAndIntoDcimReplacingAnOldFile() throws Exception {
        // 3000 bytes of source data.
        byte[] data = "0123456789".repeat(300).getBytes();
        String src = file("clip.mp4", data).getPath();
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // The stream is registered on the row uri ending in 1, which the test expects the single
        // insert to get. This lets the copied bytes be read back.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), copy);
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroVideoFile_Q(src, "Movies/gt/clip.mp4", "Saved"));
        assertInserted(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4");
        assertArrayEquals(data, copy.toByteArray());
        File dest = new File(dcim, "gt/clip.mp4");
        dest.getParentFile().mkdirs();
        // A 5000-byte file already at the target must end up holding exactly the 3000 source
        // bytes, so the old file is replaced, not appended to. This video path is relative to
        // DCIM, unlike the png path, which is relative to the storage root.
        Files.write(dest.toPath(), new byte[5000]);
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroVideoFile(src, "/gt/clip.mp4", "Copied"));
        assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last broadcast sent carries the destination file's uri.
        assertEquals(Uri.fromFile(dest), sent.get(sent.size() - 1).getData());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void missingVideoWritesNothing() throws Exception {
        // The file is never created.
        String missing = new File(activity.getCacheDir(), "none.mp4").getPath();
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroVideoFile_Q(missing, "Movies/gt/none.mp4", "Saved"));
        unity(() -> XTorbeTroMediaUtil.SaveTorbeTroVideoFile(missing, "/gt/none.mp4", "Saved"));
        assertEquals(List.of(), shadowOf(activity.getContentResolver()).getInsertStatements());
        // Nothing may be inserted, the gt folder under DCIM must not be created, and no toast may
        // be shown.
        assertFalse(new File(dcim, "gt").exists());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
