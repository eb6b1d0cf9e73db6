/*
 * Keeps the app running as a sticky foreground service and accepts no binding. On creation it
 * makes sure the notification channel exists on Android O and later. It then builds a
 * low-importance notification with the app name and the channel's description and promotes the
 * service to the foreground with it.
 */
package com.calnovo.sipcall.contract.alive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.calnovo.sipcall.R;
import com.calnovo.sipcall.common.Const;

/**
 * Keeps the process in the foreground while the app runs, so registrations and incoming calls
 * survive in the background. Its channel is also the one SIPCallManager posts call notifications
 * on.
 */
public class SIPAliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder = new Notification.Builder(this);
        // Notification channels exist only from API 26; on older systems the builder is used
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Const.SIP_FOREGROUND_SERVICE_CHANNEL,
                    getString(R.string.foreground_service_channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.foreground_service_channel_description));
            // Creating a channel whose id already exists only updates its name and description, so
            // repeating this on every service creation does no harm.
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder.setChannelId(Const.SIP_FOREGROUND_SERVICE_CHANNEL);
        }
        builder.setSmallIcon(R.drawable.dialer_ic_audio_call)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.foreground_service_channel_description));
        // A fixed notification id means a later startForeground replaces this notification instead
        // of adding a second one.
        startForeground(Const.SIP_FOREGROUND_SERVICE_NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it kills the process, which
        // runs onCreate and startForeground again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}
