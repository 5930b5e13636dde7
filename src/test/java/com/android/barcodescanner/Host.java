/*
 * Does for tests what Android itself would do around the app: points the service's UART at a file,
 * creates and starts the service, routes bindService to it and drains the main looper. Tests call
 * pointUart before starting the service or changing scan mode, because the port reads the path
 * each time it opens.
 */
package com.android.barcodescanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.barcodeservice.SerialPortService;
import com.android.util.AlarmManagerUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Android plays for the app under Robolectric: the UART setting, the service
 * it starts and the binding it hands to SettingsActivity.
 */
final class Host {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Points the service's UART at a file of its own. */
    static void pointUart(File file) {
        // Same file and key that openUart reads; commit makes the path visible before the next
        // open.
        app().getSharedPreferences("com.android.barcodescanner.sig", Context.MODE_PRIVATE).edit()
                .putString("com.android.barcodescanner.uart", file.getPath()).commit();
    }

    /** Creates and starts the service as Android would for this intent. */
    static SerialPortService startService(Intent intent) throws Exception {
        // AlarmManagerUtils is a process-wide singleton: each test's Application needs its own.
        Field instance = AlarmManagerUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // create runs onCreate, then startCommand passes flags 0 and start id 1, so the service is
        // in the foreground when it is returned.
        return Robolectric.buildService(SerialPortService.class, intent).create().startCommand(0, 1).get();
    }

    /** Makes bindService to SerialPortService connect to this running service. */
    static void bindTo(SerialPortService service) {
        // Hands over the service's own MyBinder, so the activity's calls reach this instance and
        // its open port.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), SerialPortService.class), service.onBind(null));
    }

    /** What reached a UART file. */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static void idle() {
        // Runs everything queued on the main looper, such as broadcasts and service connections,
        // without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
