package com.mm.android.easy4ip.message.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;

import java.util.Map;

/**
 * Handles one received push: a notice push brings its data, an alarm push its collapse key. The
 * notification it shows opens the home screen with the push's extras ("isPush", "from",
 * "notifyMsg"), which moves to the message tab and opens the message.
 */
public abstract class BaseMessageCenter {
    private static final String CHANNEL_ID = "push";

    public void handleMessage(Context context, String from, Map<String, String> data) {
    }

    public void handleMessage(Context context, String from, String collapseKey) {
    }

    protected void notify(Context context, String title, String text, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        extras.putBoolean("isPush", true);
        intent.putExtras(extras);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The screens that show the message cancel it by this id.
        manager.notify(R.string.app_name, builder.build());
    }
}
