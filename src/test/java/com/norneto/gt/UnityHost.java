/*
 * Drives the app the way Unity would, from a script of calls. run starts the application and
 * GtActivity through AppStart. It then reads the file named by the calls system property line by
 * line, splits each line on '|' and hands the fields to call. After the start and after each line,
 * settle runs the main looper until it and the app's background threads go quiet. report then
 * prints only what is new since the last report: log lines, started activities, posted
 * notifications and content resolver inserts. logsSeen, insertsSeen and notificationsSeen carry
 * that position between reports.
 */
package com.norneto.gt;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalrevex.sdk.base.plugin.PluginInstagram;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionShareData;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.facebook.share.FacebookShare;
import com.dalrevex.sdk.share.ShareCallback;
import com.google.gson.Gson;
import com.torbetro.abs.XTorbeTroAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays Unity's part: starts the app from its manifest and makes the calls in the file named by
 * -Dcalls, printing what comes back. Not one of the tests: run it by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    private Application app;
    private GtActivity activity;
    /**
     * Index into ShadowLog.getLogs() of the next entry that report prints.
     */
    private int logsSeen;
    /**
     * Index into the shadow content resolver's insert statements of the next insert that report
     * prints.
     */
    private int insertsSeen;
    /**
     * Identity hash codes of the notifications already printed, because the shadow
     * NotificationManager hands back all of them on every report.
     */
    private final Set<Integer> notificationsSeen = new HashSet<>();

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("> start " + app.getClass().getName());
        activity = AppStart.start();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A '#' after leading spaces does not make a comment line, because startsWith checks
            // the raw line rather than the trimmed one.
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                // The -1 limit keeps trailing empty fields, so "get|a|" gives three fields, the
                // last one empty, rather than two. An exception from one line is printed, and the
                // run goes on with the next line.
                call(line.split("\\|", -1));
            } catch (Exception e) {
                System.out.println("  error: " + e);
            }
            // Settling after every line makes report print each line's effects right under it.
            settle();
        }
    }

    private void call(String[] f) throws Exception {
        // A line with only a verb gives an empty rest. Fields by verb: call|params, get|params,
        // static|class|method|args, alarm|title|msg|idx|importance, share|platform|json,
        // run|class|method.
        String[] rest = Arrays.copyOfRange(f, 1, f.length);
        switch (f[0]) {
            case "call": activity.OnTorbeTroCallMethod(rest); break;
            case "get": System.out.println("  returned: \"" + activity.OnTorbeTroGetNativeData(rest) + "\""); break;
            case "static": {
                // Arguments start at the fourth field and each is typed as String. So
                // static|C|M|a|b looks up a public M(String, String), and getMethod throws if no
                // such method exists.
                Object[] args = Arrays.copyOfRange(f, 3, f.length);
                Class<?>[] types = new Class<?>[args.length];
                Arrays.fill(types, String.class);
                Method m = Class.forName(f[1]).getMethod(f[2], types);
                // Unity calls from its own thread, not the main one
                Thread unity = new Thread(() -> {
                    try {
                        // A null target only works for a static method. An instance method throws
                        // here, and that exception is printed on this thread without ending the
                        // run.
                        m.invoke(null, args);
                    } catch (Exception e) {
                        System.out.println("  error: " + e);
                    }
                });
                unity.start();
                // join makes the line wait until the call returns. Work the call posted to the
                // main looper runs later, in settle.
                unity.join();
                break;
            }
            case "alarm": {
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                process.processName = app.getPackageName();
                // Only the word foreground gives a foreground process; any other word makes it
                // cached.
                process.importance = "foreground".equals(f[4])
                        ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                // The app's own process is the only one listed, so the receiver sees exactly the
                // importance chosen above.
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setProcesses(Collections.singletonList(process));
                Intent alarm = new Intent(app, XTorbeTroAlarmReceiver.class)
                        .putExtra("title", f[1]).putExtra("msg", f[2]).putExtra("idx", Integer.parseInt(f[3]));
                app.sendBroadcast(alarm);
                break;
            }
            case "share": {
                UnionShareData data = new Gson().fromJson(f[2], UnionShareData.class);
                // Any platform other than instagram goes to FacebookShare. Both callbacks print
                // the result the same way.
                if ("instagram".equals(f[1])) {
                    PluginInstagram.getInstance().share(activity, data, new Dispatcher<None>() {
                        @Override public void onSuccess(String message, None none) { System.out.println("  share success: " + message); }
                        @Override public void onFailure(int code, String message) { System.out.println("  share failure " + code + ": " + message); }
                    });
                } else {
                    FacebookShare.getInstance().share(activity, data, new ShareCallback() {
                        @Override public void onSuccess(String message) { System.out.println("  share success: " + message); }
                        @Override public void onFailure(String message) { System.out.println("  share failure: " + message); }
                    });
                }
                break;
            }
            case "run": {
                Class<?> c = Class.forName(f[1]);
                // The class needs a public no-argument constructor, and the method must be public
                // and take no arguments. Its return value is dropped.
                c.getMethod(f[2]).invoke(c.getDeclaredConstructor().newInstance());
                break;
            }
            default: System.out.println("  unknown line");
        }
    }

    /**
     * Runs the main looper until it and the background threads have nothing left to do (at most
     * 15 s), then prints what happened.
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Stops only after three checks in a row, 100 ms apart, find the main looper idle and no
        // background thread busy. Any busy check resets quiet to 0. A thread that stays busy ends
        // the loop at the 15 s cap, and report runs either way.
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !backgroundBusy() ? quiet + 1 : 0;
        }
        report();
    }

    /**
     * A background thread of the app or its libraries is busy while it runs or sleeps; an idle
     * pool thread waits on its queue.
     */
    private static boolean backgroundBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            // TIMED_WAITING is not skipped, so a thread inside Thread.sleep counts as running.
            if (e.getKey() == Thread.currentThread() || state == Thread.State.WAITING || state == Thread.State.BLOCKED) continue;
            boolean ours = false;
            boolean queued = false;
            for (StackTraceElement frame : e.getValue()) {
                String c = frame.getClassName();
                // A queue class anywhere in the stack marks an idle pool worker, even when frames
                // of the listed packages are also present.
                if (c.contains("BlockingQueue") || c.contains("SynchronousQueue")) queued = true;
                if (c.startsWith("com.dalrevex") || c.startsWith("com.torbetro") || c.startsWith("com.norneto")
                        || c.startsWith("com.bumptech") || c.startsWith("com.facebook")) ours = true;
            }
            // A thread counts only when some frame belongs to one of the listed package prefixes.
            // Threads of the JVM, JUnit and Robolectric are never counted.
            if (ours && !queued) return true;
        }
        return false;
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // Lines tagged Unity are shown as messages sent to Unity. Other lines show their tag
            // and any throwable.
            if ("Unity".equals(item.tag)) {
                System.out.println("  unity <- " + item.msg);
            } else {
                System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
            }
        }
        Intent started;
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue and
        // needs no counter.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Bundle extras = started.getExtras();
            System.out.println("  activity started: " + started + " data=" + started.getData()
                    + " extras=" + (extras == null ? "{}" : extras.keySet() + " " + extras));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // add returns false for a code already in the set, so each notification is printed
            // once.
            if (notificationsSeen.add(System.identityHashCode(n))) {
                System.out.println("  notification: title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " text=" + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        for (; insertsSeen < inserts.size(); insertsSeen++) {
            ShadowContentResolver.InsertStatement insert = inserts.get(insertsSeen);
            System.out.println("  MediaStore insert " + insert.getUri() + " " + insert.getContentValues());
        }
    }
}
