/*
 * One static flag, visible to every component in the app's process.
 */
package com.android.barcodescanner;

import android.app.Application;

public class MyApplication extends Application {

    // True only while SettingsActivity is resumed.
    public static boolean onSettings = false;
}
