package com.prideto.wear.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts one health notice. The caller checks the switch of its kind; this checks the master
 * switch and applies the sound and vibration switches (NoticeSettingActivity).
 */
public class NotificationUtils {

    private Context context;
    private int id;
    private int icon;
    private String title;
    private String content;

    public NotificationUtils(Context context, int id, int icon, String title, String content) {
        // The application context is kept so this object holds no activity.
        this.context = context.getApplicationContext();
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.content = content;
    }

    public void notifyed() {
        // The master switch reads false when it was never set, so nothing is posted until it is
        // turned on.
        if (!SharedPreferencesUtils.getBoolean(context, "notice_notice_open")) {
            return;
        }
        boolean sound = SharedPreferencesUtils.getBoolean(context, "sound_notice_open");
        boolean vibrate = SharedPreferencesUtils.getBoolean(context, "vibrate_notice_open");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel's sound and vibration cannot change once created, so each combination has its
        // own channel.
        String channelId = "com_prideto_wear_notice_" + (sound ? 1 : 0) + (vibrate ? 1 : 0);
        // Channels exist from Android 8.0. Creating an existing channel again does not change its
        // sound or vibration, which is why each combination has its own id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "健康提醒", NotificationManager.IMPORTANCE_HIGH);
            // A channel plays the default sound unless its sound is set to null.
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            manager.createNotificationChannel(channel);
        }
        // Before Android 8.0 these defaults decide sound and vibration; from 8.0 on the channel
        // decides.
        int defaults = (sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .build();
        // Posting again with the same id replaces the earlier notice.
        manager.notify(id, notification);
    }
}
