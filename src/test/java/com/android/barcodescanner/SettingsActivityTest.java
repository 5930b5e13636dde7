/*
 * Runs SettingsActivity against a started service whose binder Host routes bindService to, so
 * clicks end up as bytes in a temporary UART file and as values in two preference files. The sig
 * file holds scan mode, scan keys, timeout and UART path; the default preferences file holds the
 * list's rows. Every helper drains the main looper after its click, so assertions see its effect.
 * A mode change reopens the port, so tests point the UART at a new file first to tell the writes
 * apart.
 */
package com.android.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.barcodeservice.SerialPortService;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen bound to the running service, its UART on a file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File uart;
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    @Before
    public void open() throws Exception {
        uart = folder.newFile();
        Host.pointUart(uart);
        // The service is started and bound before setup(), so the activity's bindService connects
        // while it is created.
        Host.bindTo(Host.startService(new Intent(Host.app(), SerialPortService.class)));
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Host.idle();
        activity = controller.get();
    }

    private static SharedPreferences prefs(String name) {
        return Host.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sig() {
        return prefs("com.android.barcodescanner.sig");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    /**
     * Finds the row by key, not position, because a head item sits at position 0; returns the
     * clicked preference, whose dialog may now be open, and throws if no row has the key.
     */
    private Preference clickRow(String key) {
        ListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Preference
                    && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                list.performItemClick(null, i, i);
                Host.idle();
                return (Preference) list.getItemAtPosition(i);
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Opens the timeout dialog and confirms the value. */
    private Dialog enterTimeout(String value) {
        click(R.id.btSetTimeOut);
        // The newest dialog, so a dialog left open by an earlier call is not the one edited.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mEdTimeoutValue)).setText(value);
        dialog.findViewById(R.id.mBtEnsure).performClick();
        Host.idle();
        return dialog;
    }

    @Test
    public void headStandsAboveTheRowsAndOnSettingsFollowsResume() {
        assertTrue(list().getItemAtPosition(0) instanceof PreferenceHead);
        assertEquals("enter", ((Preference) list().getItemAtPosition(1)).getKey());
        assertTrue(MyApplication.onSettings);
        controller.pause();
        assertFalse(MyApplication.onSettings);
    }

    @Test
    public void switchRowAndPrefixAreStored() {
        clickRow("enter");
        EditTextPreference prefix = (EditTextPreference) clickRow("prefix");
        prefix.getEditText().setText("AB");
        ((AlertDialog) prefix.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        SharedPreferences stored = prefs("com.android.barcodescanner_preferences");
        assertTrue(stored.getBoolean("enter", false));
        assertEquals("AB", stored.getString("prefix", null));
    }

    @Test
    public void scanModeIsStoredAndOpensTheUartAgain() throws Exception {
        File sigUart = folder.newFile();
        Host.pointUart(sigUart);
        click(R.id.radioSig);
        // Each mode click stores scanmodesig and reopens the port at the current path; mbtFactory
        // then sends the factory command there.
        assertTrue(sig().getBoolean("com.android.barcodescanner.scanmodesig", false));
        click(R.id.mbtFactory);

        File qrUart = folder.newFile();
        Host.pointUart(qrUart);
        click(R.id.radioQR);
        assertFalse(sig().getBoolean("com.android.barcodescanner.scanmodesig", true));
        click(R.id.mbtFactory);

        // The first file stays empty: the factory command only went out after each reopen.
        assertEquals("", Host.read(uart));
        assertEquals("defalt.", Host.read(sigUart));
        assertEquals("defalt.", Host.read(qrUart));
    }

    @Test
    public void scanKeysAreStored() {
        click(R.id.radioLeft);
        assertFalse(sig().getBoolean("com.android.barcodescanner.leftenable", true));
        click(R.id.radioRight);
        assertFalse(sig().getBoolean("com.android.barcodescanner.rightenable", true));
    }

    @Test
    public void validTimeoutIsStoredShownAndSentInEachMode() throws Exception {
        assertFalse(enterTimeout("300").isShowing());
        assertEquals(300, sig().getInt("com.android.barcodescanner.timeout", 0));
        assertEquals("300", ((TextView) activity.findViewById(R.id.mTvTimeOut)).getText().toString());

        click(R.id.radioSig);
        enterTimeout("65");
        assertEquals(65, sig().getInt("com.android.barcodescanner.timeout", 0));
        // Worked example: 300 in the default 2D mode went out as hstcdt300000. and 65 in sig mode
        // as aosmpt65000., each value times 1000 behind its mode's command and ended by a dot;
        // both reach one file because the reopen used the same path.
        assertEquals("hstcdt300000.aosmpt65000.", Host.read(uart));
    }

    @Test
    public void timeoutOutOfRangeOrEmptyKeepsTheDialogAndCancelClosesIt() throws Exception {
        click(R.id.radioSig);
        // 65 passed in sig mode above, so 66 is over its limit: the dialog stays open and a toast
        // appears.
        Dialog dialog = enterTimeout("66");
        assertTrue(dialog.isShowing());
        assertTrue(enterTimeout("99999999999").isShowing());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.str_invalid_value), ShadowToast.getTextOfLatestToast());

        dialog = enterTimeout("");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.mBtCancel).performClick();
        assertFalse(dialog.isShowing());

        // No rejected value reached storage or the UART.
        assertFalse(sig().contains("com.android.barcodescanner.timeout"));
        assertEquals("", Host.read(uart));
    }

    @Test
    public void recreatingKeepsOneFragmentItsBinderAndTheStoredBootStart() throws Exception {
        clickRow("boot_start");
        controller.recreate();
        Host.idle();
        activity = controller.get();
        // One fragment after the rebuild shows the settings fragment is not added a second time.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertFalse(prefs("com.android.barcodescanner_preferences").getBoolean("boot_start", true));

        File sigUart = folder.newFile();
        Host.pointUart(sigUart);
        click(R.id.radioSig);
        // The rebuilt activity still reaches the service: its mode click reopens the port and the
        // command lands in the new file.
        click(R.id.mbtFactory);
        assertEquals("defalt.", Host.read(sigUart));
    }

    @Test
    public void factoryDefaultIsSent() throws Exception {
        click(R.id.mbtFactory);
        assertEquals("defalt.", Host.read(uart));
    }
}
