/*
 * Starts the service on UARTs that are files and checks what its receiver writes and which
 * keep-alive schedules it leaves. Each UART file is new and empty, so its contents show exactly
 * which writes reached it while that port was open.
 */
package com.android.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.android.barcodeservice.SerialPortService;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service writes to its UART and keeps itself alive. */
@RunWith(RobolectricTestRunner.class)
public class SerialPortServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Drains the main looper so the receiver has run before the caller reads any file.
     */
    private static void send(String data) {
        Intent intent = new Intent(SerialPortService.BARCODEPORT_WRITEDATA_ACTION);
        intent.putExtra(SerialPortService.BARCODEPORT_WRITEDATA_EXTRA_DATA, data);
        Host.app().sendBroadcast(intent);
        Host.idle();
    }

    @Test
    public void writesReachTheUartThatEachModeOpensAgain() throws Exception {
        File first = folder.newFile();
        Host.pointUart(first);
        SerialPortService service = Host.startService(new Intent(Host.app(), SerialPortService.class));
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        send("defalt.");

        SerialPortService.MyBinder binder = (SerialPortService.MyBinder) service.onBind(null);
        File sig = folder.newFile();
        Host.pointUart(sig);
        // The reopen reads the path again, so the next write goes to the new file while earlier
        // files keep only what they had.
        binder.openUartSig();
        send("aosmpt1000.");
        File qr = folder.newFile();
        Host.pointUart(qr);
        binder.openUartQR();
        send("hstcdt1000.");

        service.onDestroy();
        // Sent after onDestroy, so it must show up in no file.
        send("lost.");
        assertEquals("defalt.", Host.read(first));
        assertEquals("aosmpt1000.", Host.read(sig));
        assertEquals("hstcdt1000.", Host.read(qr));
    }

    @Test
    public void keepAliveAlarmAndJobAreArmedAndTheAlarmCancelled() throws Exception {
        Host.pointUart(folder.newFile());
        SerialPortService service = Host.startService(new Intent(Host.app(), SerialPortService.class));
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must start SerialPortService itself.
        Intent alarmIntent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SerialPortService.class.getName(), alarmIntent.getComponent().getClassName());
        JobScheduler jobs = (JobScheduler) Host.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(MySerialJOBService.class.getName(),
                jobs.getAllPendingJobs().get(0).getService().getClassName());

        service.onDestroy();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
