/*
 * Handles any uncaught exception by logging it, scheduling MainActivity to relaunch about two
 * seconds later through an AlarmManager alarm, and then ending the process. The relaunch intent
 * carries ACTION_APP_ERROR and the exception's localized message under EXCEPTION_RESTART, so the
 * new activity receives the crash message.
 */
package com.telmetia.stingray.common.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.EngageApplication;
import com.telmetia.stingray.MainActivity;

public class EngageUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final static String EXCEPTION_RESTART = "MainActivity.EXCEPTION_RESTART";

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            AlLog.a(exception, "************************ APPLICATION CRASHED!!!, kill the application to avoid messing up the application state ************************");
            AlLog.e(exception);

            Intent intent = new Intent(EngageApplication.getInstance(), MainActivity.class);

            // These flags start MainActivity in a fresh task with any earlier activities of the
            // app cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setAction(Intent.ACTION_APP_ERROR);

            intent.putExtra(EXCEPTION_RESTART, exception.getLocalizedMessage());

            // FLAG_CANCEL_CURRENT replaces an existing pending intent with request code 0, so the
            // message from this crash is the one delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity(EngageApplication.getInstance().getBaseContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Give the Alarm manager PendingIntent to use to wake up and restart the app in two seconds
            AlarmManager manager = (AlarmManager) EngageApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            // The alarm is held by the system, so it still fires after System.exit below ends the
            // process; RTC does not wake a sleeping device.
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, pendingIntent);

            // Shut down the application
            System.exit(2);

        } catch (Exception e) {
            // Failures while scheduling the restart are ignored
        }
    }
}
