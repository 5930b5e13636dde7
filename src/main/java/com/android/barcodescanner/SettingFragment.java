/*
 * Settings screen built from preference_settings plus the custom PreferenceHead row, which is
 * inserted at the top. Standard preferences report their changes to onPreferenceChange. That
 * method copies each value into the com.android.barcodescanner_preferences file, which is read
 * elsewhere, for example by the boot receiver. The head row's mode and key-enable changes go to
 * the .sig preferences file. A mode change also switches the scanner through the service binder
 * when one is available. The binder comes from the fragment arguments or is set later by the
 * hosting activity.
 */
package com.android.barcodescanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.android.barcodeservice.SerialPortService;

public class SettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    
    private static final String TAG = "SettingFragment";
    
    private Context context;
    private SharedPreferences.Editor edit;
    
    /**
     * Null until the service connects. Both uses check for null, so settings are still saved
     * before then.
     */
    SerialPortService.MyBinder mBinder  = null;
    
    /**
     * SettingsActivity calls this before its service connection can have run, so the binder it
     * passes is null at that point.
     */
    public static SettingFragment getInstance(SerialPortService.MyBinder binder){
        Bundle bundle = new Bundle();
        // The binder is carried in the fragment arguments, and onCreate reads it back from the
        // same key.
        bundle.putBinder("binder_sig", binder);
        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setArguments(bundle);
        return  settingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_settings);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A null or absent binder leaves mBinder null.
            mBinder = (SerialPortService.MyBinder) arguments.getBinder("binder_sig");
        }
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context must be set before addPreferenceHead runs, because that method builds the head
        // row with it.
        context = view.getContext();
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // 自定义的preference界面，带多选和单选。实现在PreferenceHead。
        addPreferenceHead(preferenceScreen);

        // This file is separate from the .sig file used by the head row. The boot_start key here
        // is the one the boot receiver reads.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                "com.android.barcodescanner_preferences", Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        // Each key must exist in preference_settings, because findPreference returns null for an
        // unknown key.
        findPreference("enter").setOnPreferenceChangeListener(this);
        findPreference("suffix_table").setOnPreferenceChangeListener(this);
        findPreference("sound").setOnPreferenceChangeListener(this);
        findPreference("vibrate").setOnPreferenceChangeListener(this);
        findPreference("prefix").setOnPreferenceChangeListener(this);
        findPreference("suffix").setOnPreferenceChangeListener(this);
        findPreference("boot_start").setOnPreferenceChangeListener(this);
        findPreference("hid").setOnPreferenceChangeListener(this);
        findPreference("bluehold").setOnPreferenceChangeListener(this);
        SwitchPreference bootStart = (SwitchPreference) findPreference("boot_start");
        // Turns the switch on while boot_start is unset, as the boot receiver reads unset as on, and
        // keeps a stored choice. setChecked does not call the change listener, so onPreferenceChange
        // does not run for this.
        bootStart.setChecked(sharedPreferences.getBoolean("boot_start", true));
    }


    


    public void addPreferenceHead(PreferenceScreen preferenceScreen) {
        // A new head is built on every call, so each call adds another row.
        final PreferenceHead preference = new PreferenceHead(context);
        preference.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than using checkedId. An id that
                // matches neither button saves nothing, though apply still runs.
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                // A fresh editor is taken on each change, so nothing is shared with the edit
                // field.
                SharedPreferences.Editor mEditor = getActivity().getSharedPreferences("com.android.barcodescanner.sig",Context.MODE_PRIVATE).edit();
                if (checkedRadioButtonId == R.id.radioSig){
                    Log.e(  "SerialPortService","radioSig");
                    if (mBinder!= null) {
                        // Without a binder, only the stored mode changes and the service is not
                        // told.
                        mBinder.openUartSig();
                    }
                    mEditor.putBoolean("com.android.barcodescanner.scanmodesig",true);
                }else if(checkedRadioButtonId == R.id.radioQR){
                    Log.e(  "SerialPortService","radioQR");
                    if (mBinder!= null) {
                        mBinder.openUartQR();
                    }
                    mEditor.putBoolean("com.android.barcodescanner.scanmodesig",false);
                }
                mEditor.apply();
            }
        });
        // isChecked is stored as is under leftenable or rightenable; any other view id writes
        // nothing.
        preference.setOnCheckedChangeScankey(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int radioId  = buttonView.getId();
                SharedPreferences.Editor mEditor = getActivity().getSharedPreferences("com.android.barcodescanner.sig",Context.MODE_PRIVATE).edit();
                if (radioId == R.id.radioLeft) {
                    Log.e("SettingFragment","radioLeft");
                    if (isChecked) {
                        mEditor.putBoolean("com.android.barcodescanner.leftenable",true);
                    }else{
                        mEditor.putBoolean("com.android.barcodescanner.leftenable",false);
                    }
                }else if (radioId == R.id.radioRight) {
                    Log.e("SettingFragment","radioRight");
                    if (isChecked) {
                        mEditor.putBoolean("com.android.barcodescanner.rightenable",true);
                    }else{
                        mEditor.putBoolean("com.android.barcodescanner.rightenable",false);
                    }
                    
                }
                // apply stores the value asynchronously, so the head row reads it on its next
                // bind.
                mEditor.apply();
            }
        });
        // place the head before the other preference items
        preference.setOrder(-1);
        preferenceScreen.addPreference(preference);
    }

    /**
     * Returning true lets each preference keep the new value itself. This method only mirrors that
     * value into the named file through edit.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference.getKey().equals("enter")) {
            // Each key's preference must deliver the Boolean or String it is cast to here; a
            // mismatched type throws ClassCastException.
            Boolean checkValue = (Boolean) newValue;
            Log.e("SerialPortService","点击=enter="+checkValue);
            edit.putBoolean("enter", checkValue);
        } else if (preference.getKey().equals("suffix_table")) {
            Boolean checkValue = (Boolean) newValue;
            Log.e("SerialPortService","点击=suffix_table="+checkValue);
            edit.putBoolean("suffix_table", checkValue);
        } else if (preference.getKey().equals("sound")) {
            Boolean checkValue = (Boolean) newValue;
            Log.e("SerialPortService","点击=s声音="+checkValue);
            edit.putBoolean("sound", checkValue);
        } else if (preference.getKey().equals("vibrate")) {
            Boolean checkValue = (Boolean) newValue;
            edit.putBoolean("vibrate", checkValue);
        } else if (preference.getKey().equals("prefix")) {
            String checkValue = (String) newValue;
            Log.e("SerialPortService","点击=prefix="+checkValue);
            edit.putString("prefix", checkValue);
        } else if (preference.getKey().equals("suffix")) {
            String checkValue = (String) newValue;
            Log.e("SerialPortService","点击=suffix="+checkValue);
            edit.putString("suffix", checkValue);
        } else if (preference.getKey().equals("boot_start")) {
            Boolean checkValue = (Boolean) newValue;
            edit.putBoolean("boot_start", checkValue);
        } else if (preference.getKey().equals("hid")) {
            Boolean checkValue = (Boolean) newValue;
            edit.putBoolean("hid", checkValue);
        } else if (preference.getKey().equals("bluehold")) {
            Boolean checkValue = (Boolean) newValue;
            edit.putBoolean("bluehold", checkValue);
        }

        // apply saves asynchronously. An unlisted key reaches this point with nothing staged.
        edit.apply();

        return true;
    }

}
