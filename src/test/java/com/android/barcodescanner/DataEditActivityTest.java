/*
 * Drives the prefix and suffix screen through its two set buttons and reads the results back from
 * the default preferences file and the latest toast. Each field in turn must be stored under its
 * key, emptied, and confirmed by its own toast.
 */
package com.android.barcodescanner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The prefix/suffix screen stores each field, clears it and toasts. */
@RunWith(RobolectricTestRunner.class)
public class DataEditActivityTest {

    @Test
    public void prefixAndSuffixAreStoredAndTheFieldCleared() {
        DataEditActivity activity = Robolectric.buildActivity(DataEditActivity.class).setup().get();
        // The settings screen's prefix row keeps its value under the same prefix key in this file.
        SharedPreferences stored = activity.getSharedPreferences("com.android.barcodescanner_preferences",
                Context.MODE_PRIVATE);
        EditText prefix = activity.findViewById(R.id.prefix_content);
        prefix.setText("<");
        activity.findViewById(R.id.prefix_set).performClick();
        assertEquals("<", stored.getString("prefix", null));
        assertEquals("", prefix.getText().toString());
        // getTextOfLatestToast only looks at the newest toast, so each check has to follow its own
        // click.
        assertEquals("set prefix successful", ShadowToast.getTextOfLatestToast());

        EditText suffix = activity.findViewById(R.id.suffix_content);
        suffix.setText(">");
        activity.findViewById(R.id.suffix_set).performClick();
        assertEquals(">", stored.getString("suffix", null));
        assertEquals("", suffix.getText().toString());
        assertEquals("set suffix successful", ShadowToast.getTextOfLatestToast());
    }
}
