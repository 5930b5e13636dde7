/*
 * Calls the job's start and stop hooks directly and steps the main looper's clock to see when the
 * delayed service start happens.
 */
package com.android.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.barcodeservice.SerialPortService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keep-alive job starts the service 2 s after it starts. */
@RunWith(RobolectricTestRunner.class)
public class MySerialJOBServiceTest {

    /**
     * Built again for every test, because JUnit creates a new instance of the class per test
     * method.
     */
    private final MySerialJOBService job = Robolectric.buildService(MySerialJOBService.class).create().get();

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startsTheServiceAfterTwoSecondsAndAsksForReschedule() {
        assertTrue(job.onStartJob(null));
        idleFor(1999);
        assertNull(shadowOf(Host.app()).getNextStartedService());
        // At 1999 ms the start is still queued; one more millisecond reaches the 2000 ms delay.
        idleFor(1);
        assertEquals(SerialPortService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(job).getIsJobFinished());
        assertTrue(shadowOf(job).getIsRescheduleNeeded());
    }

    @Test
    public void stoppedJobDropsThePendingStart() {
        job.onStartJob(null);
        job.onStopJob(null);
        // Well past the 2 s delay, so null here means onStopJob removed the queued start.
        idleFor(3000);
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }
}
