/*
 * Hosts SettingFragment and binds to SerialPortService for the activity's whole lifetime, handing
 * the binder to the fragment once the connection is made. It also sets MyApplication.onSettings to
 * true only while the activity is resumed.
 */
package com.android.barcodescanner;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.barcodeservice.SerialPortService;

public class SettingsActivity extends Activity {
    
    private final static String TAG = "SettingsActivity";
    public SerConnection mSerConnection;
    SerialPortService.MyBinder mBinder  = null;
    private SettingFragment mSettingFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        // 绑定服务
        Intent intent = new Intent();
        // The service is named by package and class name rather than by class reference.
        // BIND_AUTO_CREATE creates the service if it is not already running.
        intent.setComponent(new ComponentName(this.getPackageName(),"com.android.barcodeservice.SerialPortService"));
        mSerConnection = new SerConnection(); 
        // Binding is asynchronous, so mBinder is still null when the fragment is created below. It
        // is set later, in onServiceConnected, which hands it on to the fragment.
        bindService(intent, mSerConnection, BIND_AUTO_CREATE);

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After a configuration change the restored fragment is kept rather than a second one added.
        mSettingFragment = (SettingFragment) manager.findFragmentById(R.id.container);
        if (mSettingFragment == null) {
            mSettingFragment = SettingFragment.getInstance(mBinder);
            transaction.add(R.id.container, mSettingFragment);
        }
        // commitAllowingStateLoss commits even if state has already been saved, at the cost of
        // possibly losing the transaction on restore.
        transaction.commitAllowingStateLoss();
        Log.d(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared in onPause, so it is true exactly while this screen is in the
        // foreground.
        MyApplication.onSettings = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.onSettings = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate; after this, no more connection callbacks
        // arrive.
        unbindService(mSerConnection);
    }
    
    public class SerConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for a binder from the same process. The fragment receives the
            // binder directly here because its arguments were built with null.
            mBinder = (SerialPortService.MyBinder) service;
            mSettingFragment.mBinder = mBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    }
}
