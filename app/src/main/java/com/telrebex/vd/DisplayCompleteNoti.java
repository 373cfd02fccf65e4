/*
 * Posts a "Video Download Complete" notification as a side effect of construction; tapping it
 * opens DownloadedActivity and dismisses the notification. On Android O and later it first
 * registers the channel it posts to, with sound and vibration off and a green light. Every post
 * uses notification id 0, so each new one replaces the last.
 */
package com.telrebex.vd;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.telrebex.vd.ui.DownloadedActivity;

public class DisplayCompleteNoti {

    private String ID_CHAN = "i";

    public DisplayCompleteNoti(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadedActivity.class);

        // Fixed request code 11 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls
        // instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),11,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,ID_CHAN)
                .setContentTitle("Video Download Complete")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // This sound only takes effect below Android O; from O onward the channel's settings
        // decide, and the channel turns sound off.
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel mChannel = new NotificationChannel(ID_CHAN, "Social Video Download", NotificationManager.IMPORTANCE_DEFAULT);
            notificationBuilder.setChannelId(ID_CHAN);
            mChannel.setSound(null,null);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(false);
            // Registering an existing channel id again is allowed, but it leaves that channel's
            // sound, light and vibration settings as first created.
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mNotificationManager.notify(0, notificationBuilder.build());
    }
}
