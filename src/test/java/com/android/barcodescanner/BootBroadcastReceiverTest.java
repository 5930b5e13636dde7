/*
 * Sends the boot broadcast to the receiver declared in the manifest and checks which service
 * start, if any, it requests; the boot_start value in the default preferences file decides.
 */
package com.android.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.android.barcodeservice.SerialPortService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest's boot receiver starts the service unless boot_start is off. */
@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

    /**
     * Returns the next start request Robolectric recorded once the broadcast has run, or null when
     * none was made.
     */
    private static Intent boot() {
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        return shadowOf(Host.app()).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceWhileBootStartIsUnset() {
        assertEquals(SerialPortService.class.getName(), boot().getComponent().getClassName());
    }

    @Test
    public void bootStartsNothingWhenBootStartIsOff() {
        // commit writes synchronously, so the receiver already sees the value when the broadcast
        // runs.
        Host.app().getSharedPreferences("com.android.barcodescanner_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("boot_start", false).commit();
        assertNull(boot());
    }
}
