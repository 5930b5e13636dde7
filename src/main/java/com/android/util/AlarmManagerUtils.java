/*
 * A single shared instance, built from the application context, schedules and cancels a repeating
 * wake-up alarm that starts SerialPortService. Both public methods build the same explicit service
 * PendingIntent (request code 0, no flags), so the cancel call matches the alarm that create
 * scheduled.
 */
package com.android.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.barcodeservice.SerialPortService;

public class AlarmManagerUtils
{
    private static AlarmManagerUtils instance = null;
    public static synchronized AlarmManagerUtils getInstance(Context context) {
        if (instance == null){
            // The application context is kept so that the long-lived singleton never holds onto an
            // Activity.
            instance = new AlarmManagerUtils(context.getApplicationContext());
        }
        return instance;
    }

    private final AlarmManager alarmManager;
    private final String packageName;

    private Context context;

    private AlarmManagerUtils(Context context) {
        super();

        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        packageName = context.getPackageName();
    }

    /**
     * 把主程序启动接口后台
     */
    public void createMainServiceOpenSelf() {
        Intent intent = new Intent(context, SerialPortService.class);
        intent.setPackage(packageName);
        PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, 0);
        // The first trigger is now on the elapsed-since-boot clock, then about every 1000*60 =
        // 60000 ms (one minute); the alarm wakes the device, and being inexact lets the system
        // shift it.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 1000*60, contentIntent);
    }

    public void cancelMainServiceOpenSelf() {
        Intent intent = new Intent(context, SerialPortService.class);
        intent.setPackage(packageName);
        PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, 0);
        // AlarmManager cancels by intent equality, so this intent must stay identical to the one
        // scheduled above.
        alarmManager.cancel(contentIntent);
    }
}
