/*
 * Runs the whole start-up path in one test: boot broadcast, the service start it asks for,
 * binding, and the settings screen built against that service. The UART is a file under target, so
 * what start-up wrote can be printed next to a text dump of the screen. Only the factory default
 * button's text and the service's foreground notification are asserted.
 */
package com.android.barcodescanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.barcodeservice.SerialPortService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app run as Android would run it, with Robolectric as the host. The device boots,
 * the boot receiver starts the service, and the launcher activity opens bound to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() throws Exception {
        File uart = new File("target/uart.txt");
        // Deleted first because the port appends, and bytes left from an earlier run would show up
        // in the printout.
        Files.deleteIfExists(uart.toPath());
        Host.pointUart(uart);

        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        // The receiver only requests the start; Robolectric records the intent, and the test
        // creates the service from it.
        Intent started = shadowOf(Host.app()).getNextStartedService();
        SerialPortService service = Host.startService(started);
        // Bound before the activity is built, so its bindService connects to this running service.
        Host.bindTo(service);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Host.idle();

        StringBuilder screen = new StringBuilder();
        print(activity.getWindow().getDecorView(), screen);
        String written = Host.read(uart);
        System.out.println("== screen of " + activity.getTitle() + "\n" + screen
                + "== UART " + uart + ": " + written);
        assertTrue(screen.toString().contains("Factory default"));
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
    }

    /**
     * Walks the tree depth first, writing each shown TextView's class and text, plus on or off for
     * check boxes and switches; isShown is false under any hidden ancestor, so hidden subtrees add
     * nothing.
     */
    private static void print(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) {
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText());
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
