/*
 * Posts a local notification when this broadcast arrives, unless the app check reports a positive
 * state. The title, message and a nonzero index come from the intent extras. The index is also the
 * notification id, so a later broadcast with the same index replaces the earlier notification.
 * Tapping the notification opens the app's launch activity.
 */
package com.torbetro.abs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class XTorbeTroAlarmReceiver extends BroadcastReceiver {

    private static String TAG="yygx";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A positive state from XTorbeTroUtil.IsAppAlive ends the broadcast without a notification.
        int state = XTorbeTroUtil.IsAppAlive(context, context.getPackageName());
        Log.i(TAG," local receiver begin");
        if(state > 0) return;

        NotificationManager notifyManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        int idx = intent.getIntExtra("idx",0);

        Log.i(TAG,"  local receiver index " + idx + "|title|" + msg);

        // An index of 0 is what getIntExtra returns by default. So a missing "idx" extra is
        // treated like a missing title or message, and nothing is shown.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg) || idx == 0) {
            Log.i(TAG,"  local  receiver notification is valid, " + idx + "|" + title + "|" + msg);
            return;
        }

        String channelId = "notification";
        // On Android 8.0 and later a notification needs a channel. Creating a channel whose id
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "message";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notifyManager.createNotificationChannel(notificationChannel);
        }

        Intent intentMain = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = null;
        // From Android 12 a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE is
        // added there. FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and
        // refreshes its extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // A mipmap named ar_notification_icon is preferred. When it is absent, getIdentifier
        // returns 0 and the app's own icon is used as both the small and the large icon.
        int iconId = context.getResources().getIdentifier("ar_notification_icon", "mipmap", context.getPackageName());
        if (iconId <= 0) iconId = context.getApplicationInfo().icon;

        // The vibrate pattern waits 1000 ms and then vibrates for 1000 ms. The light blinks green,
        // 3000 ms on and 3000 ms off.
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(msg)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                .setSmallIcon(iconId)
                .setVibrate(new long[]{1000, 1000})
                .setLights(Color.GREEN, 3000, 3000)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        notifyManager.notify(idx, notification);

        Log.e(TAG, " local receiver end");
    }
}
