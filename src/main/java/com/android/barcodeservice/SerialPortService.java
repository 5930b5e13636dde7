/*
 * Runs the service that owns the one open SerialPort and forwards each string it gets by broadcast
 * to that port's output stream. onCreate registers the receiver, opens the port at the rate the
 * stored scan mode picks, and arms a repeating alarm and a periodic job that start the service
 * again; onDestroy unregisters, closes and cancels the alarm. Bound clients get MyBinder to reopen
 * the port at either engine's rate. Every open closes the previous port first, so at most one port
 * is held, and a failed open leaves mSerialPort null so later writes are dropped.
 */
package com.android.barcodeservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import android_serialport_api.SerialPort;

import com.android.barcodescanner.MySerialJOBService;
import com.android.barcodescanner.R;
import com.android.util.AlarmManagerUtils;

/**
 * Keeps the scan engine's UART open and writes each command that is broadcast to
 * BARCODEPORT_WRITEDATA_ACTION to it.
 */
public class SerialPortService extends Service {

    private final static String TAG = "SerialPortService";
    public static final String BARCODEPORT_WRITEDATA_ACTION = "com.android.barcodeservice.BARCODEPORT_WRITEDATA";
    /**
     * Senders put the command string under this key; a broadcast without it is ignored.
     */
    public static final String BARCODEPORT_WRITEDATA_EXTRA_DATA = "data";

    // 1D engine and 2D engine baud rates
    private static final int BAUDRATE_SIG = 9600;
    private static final int BAUDRATE_QR = 115200;

    /**
     * Null while no port is open, including after a failed open; the receiver and closeUart both
     * check for this.
     */
    private SerialPort mSerialPort;
    private final MyBinder mBinder = new MyBinder();

    /**
     * Runs on the main thread; getBytes() uses the platform default charset, and a failed write is
     * logged and dropped, not retried.
     */
    private final BroadcastReceiver mWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra(BARCODEPORT_WRITEDATA_EXTRA_DATA);
            if (mSerialPort == null || data == null) {
                return;
            }
            try {
                mSerialPort.getOutputStream().write(data.getBytes());
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }
    };

    /**
     * Each call reads the device path again, so a UART path changed since the last open takes
     * effect here.
     */
    public class MyBinder extends Binder {
        public void openUartSig() {
            openUart(BAUDRATE_SIG);
        }

        public void openUartQR() {
            openUart(BAUDRATE_QR);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so commands are only written while the
        // service exists.
        registerReceiver(mWriteReceiver, new IntentFilter(BARCODEPORT_WRITEDATA_ACTION));
        boolean scanmodesig = getSig().getBoolean("com.android.barcodescanner.scanmodesig", false);
        // An unset scan mode reads as false, so the port opens at 115200 for the 2D engine.
        openUart(scanmodesig ? BAUDRATE_SIG : BAUDRATE_QR);

        // keep-alive: the repeating alarm and the periodic job both start this service again
        AlarmManagerUtils.getInstance(this).createMainServiceOpenSelf();
        // Job id 1 is fixed, so scheduling again on a later create replaces the pending job. The
        // 15 minute period (900000 ms) is the shortest JobScheduler allows for a periodic job.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, MySerialJOBService.class))
                .setPeriodic(15 * 60 * 1000).build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        // API 26 and later need a channel; creating one with an id that already exists changes
        // nothing, so repeating it on every start command is allowed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(TAG);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle(getString(R.string.app_name));
        // Called on every start, so each restart by the alarm or the job posts the same
        // notification id and keeps the service in the foreground.
        startForeground(1, builder.build());
        // After killing the service the system recreates it and may pass a null intent; the intent
        // is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same MyBinder, which acts on this instance's port.
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mWriteReceiver);
        closeUart();
        AlarmManagerUtils.getInstance(this).cancelMainServiceOpenSelf();
    }

    /**
     * The settings screen keeps scan mode, scan keys and timeout in this file; this class only
     * reads the scan mode and the UART path from it.
     */
    private SharedPreferences getSig() {
        return getSharedPreferences("com.android.barcodescanner.sig", MODE_PRIVATE);
    }

    /**
     * Closes the UART and opens it again at the given baud rate, on the device path that
     * com.android.barcodescanner.uart names (default /dev/ttyS1).
     */
    private void openUart(int baudrate) {
        // Closing first means a reopen never leaves the old stream open, and a failed open leaves
        // the field null instead of pointing at the old port.
        closeUart();
        String device = getSig().getString("com.android.barcodescanner.uart", "/dev/ttyS1");
        try {
            mSerialPort = new SerialPort(new File(device), baudrate);
        } catch (IOException e) {
            Log.e(TAG, "open " + device + " failed", e);
        }
    }

    private void closeUart() {
        if (mSerialPort == null) {
            return;
        }
        try {
            // mSerialPort is cleared even when close throws, so a broken port is never written
            // again.
            mSerialPort.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
        mSerialPort = null;
    }
}
