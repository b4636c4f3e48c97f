/*
 * Keeps a started service running while the app is in use. startService starts it plainly, and
 * startForegroundService adds a flag that makes onStartCommand post a minimal notification and
 * move the service to the foreground. When the user removes the task, onTaskRemoved logs a
 * session-end event and stops the service. Nothing binds to it.
 */
package com.telmetia.stingray.analytics

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.telmetia.logging.AlLog
import com.telmetia.logging.event.AlActionType
import com.telmetia.stingray.R

/**
 * Runs while the app is in use, so that the end of a session is tracked when the user removes the
 * app's task.
 */
class AnalyticsService : Service() {

    companion object {
        /**
         * Boolean extra that only startForegroundService sets; without it, onStartCommand skips
         * the notification.
         */
        private const val EXTRA_FOREGROUND = "com.telmetia.stingray.analytics.FOREGROUND"
        private const val CHANNEL_ID = "analytics"
        private const val NOTIFICATION_ID = 4711

        @JvmStatic
        fun startService(context: Context) {
            context.startService(Intent(context, AnalyticsService::class.java))
        }

        @JvmStatic
        fun startForegroundService(context: Context) {
            // ContextCompat uses startForegroundService on newer platforms, which expect the
            // service to call startForeground soon afterwards, as onStartCommand does when this
            // extra is set.
            ContextCompat.startForegroundService(context,
                Intent(context, AnalyticsService::class.java).putExtra(EXTRA_FOREGROUND, true))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra counts as false.
        if (intent?.getBooleanExtra(EXTRA_FOREGROUND, false) == true) {
            NotificationManagerCompat.from(this).createNotificationChannel(
                NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_MIN)
                    .setName(getString(R.string.analytics_service_channel)).build())
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.analytics_service_running))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build()
            ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        }
        // If the process is killed, the system does not recreate the service unless intents are
        // pending.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        AlLog.trackEvent(AlActionType.INFO, "Application", "Session Ended")
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
