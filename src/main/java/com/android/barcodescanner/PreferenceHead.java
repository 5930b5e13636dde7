/*
 * Custom preference row that shows and edits the scanner settings kept in the
 * com.android.barcodescanner.sig preferences file: scan mode, left and right key enables, and a
 * timeout. On each bind it reads that file into the views and forwards radio and checkbox changes
 * to listeners set by its owner. The timeout is edited in a dialog that checks it against the
 * current mode, stores it, and broadcasts a command string to SerialPortService. The factory
 * button broadcasts a fixed command the same way.
 */
package com.android.barcodescanner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.barcodeservice.SerialPortService;

/**
 * 自定义Preference类。 具体属性设置及View绘制来源于preference_head.xml， 对应findViewById调用及View的处理在onBindView方法中实现
 */
public class PreferenceHead extends Preference {
    
    private final String TAG = "PreferenceHead";
    private Context mContext;
    private SharedPreferences.Editor mEditor;
    public PreferenceHead(Context context) {
        super(context);
        mContext = context;
        
        // The layout is fixed here, so every view that onBindView looks up must exist in
        // preference_head.
        setLayoutResource(R.layout.preference_head);
    }
    
    /**
     * The owner sets these fields. The view listeners below read them when an event happens, so a
     * null field simply drops the event.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeScankey;
    /**
     * Kept as a field so the dialog's confirm handler can show the new timeout.
     */
    private TextView mTvTimeOut;
    
    @Override
    protected void onBindView(View view) {
        // custom preference display
        super.onBindView(view);

        RadioGroup mRadioGroupModus = view.findViewById(R.id.mRadioGroupModus);
        RadioButton mRadioSig = view.findViewById(R.id.radioSig);
        RadioButton mRadioQR = view.findViewById(R.id.radioQR);
        
        CheckBox radioLeft = view.findViewById(R.id.radioLeft);
        CheckBox radioRight = view.findViewById(R.id.radioRight);

        mTvTimeOut = view.findViewById(R.id.mTvTimeOut);
        final SharedPreferences sharePreferences =  mContext.getSharedPreferences("com.android.barcodescanner.sig",Context.MODE_PRIVATE);
        // An unset timeout shows as 30.
        int timeOut = sharePreferences.getInt("com.android.barcodescanner.timeout",30);
        mTvTimeOut.setText(""+timeOut);
        Button btSetTimeOut = view.findViewById(R.id.btSetTimeOut);
        btSetTimeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // An unset mode counts as false, which checks radioQR.
        boolean scanmodesig = sharePreferences.getBoolean("com.android.barcodescanner.scanmodesig",false);
        Log.e("SerialPortService","扫描模式单二维="+scanmodesig);
        // The saved states are applied before the listeners are attached below. On a view that has
        // no listeners yet, restoring them therefore does not reach the owner's listeners.
        if (scanmodesig){
            mRadioSig.setChecked(true);
        }else{
            mRadioQR.setChecked(true);
        }
        mEditor = sharePreferences.edit();
        
        // Both enables count as on when unset.
        boolean leftEnable = sharePreferences.getBoolean("com.android.barcodescanner.leftenable",true);
        boolean rightEnable = sharePreferences.getBoolean("com.android.barcodescanner.rightenable",true);

        if (leftEnable) {
            radioLeft.setChecked(true);
        }
        
        if (rightEnable) {
            radioRight.setChecked(true);
        }

        mRadioGroupModus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(group, checkedId);
                }
            }
        });
        // Both checkboxes share one owner listener, which tells them apart by view id.
        radioLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCheckedChangeScankey!= null) {
                    mOnCheckedChangeScankey.onCheckedChanged(buttonView,isChecked);
                }
            }
        });  
        radioRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCheckedChangeScankey!= null) {
                    mOnCheckedChangeScankey.onCheckedChanged(buttonView,isChecked);
                }
            }
        });  
        
        Button btFactory = view.findViewById(R.id.mbtFactory);
        btFactory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a fixed command string to the service by broadcast rather than through a
                // binder.
                Intent sendIntent = new Intent(SerialPortService.BARCODEPORT_WRITEDATA_ACTION);
                sendIntent.putExtra(SerialPortService.BARCODEPORT_WRITEDATA_EXTRA_DATA, "defalt.");
                getContext().sendBroadcast(sendIntent);
            }
        });
        
        TextView tvProTimeOut = view.findViewById(R.id.tvProTimeOut);
        String promptText = getContext().getResources().getString(R.string.str_timeout_prompt);
        // The shown upper limit matches isValueValid: 65 in single mode and 300 otherwise. It uses
        // the mode stored at bind time.
        if (scanmodesig) {
            promptText = String.format(promptText, 65);
        }else{
           promptText = String.format(promptText, 300);
        }
        tvProTimeOut.setText(promptText);
    }
    
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }
    public void setOnCheckedChangeScankey(CompoundButton.OnCheckedChangeListener listener){
        mOnCheckedChangeScankey = listener;
    }


    private void showDialog() {
        final Dialog mDialog = new Dialog(getContext(),R.style.dialog1);
        mDialog.setContentView(R.layout.timeout_dialog_view);
        final EditText mTimeOutValue = mDialog.findViewById(R.id.mEdTimeoutValue);
        Button mBtEnsure = mDialog.findViewById(R.id.mBtEnsure);
        Button mBtCancel = mDialog.findViewById(R.id.mBtCancel);
        mDialog.show();
        mBtEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = mTimeOutValue.getText().toString();
                // Empty input does nothing and leaves the dialog open.
                if (!TextUtils.isEmpty(value)) {
                    final SharedPreferences sharePreferences = getContext().getSharedPreferences("com.android.barcodescanner.sig",
                            Context.MODE_PRIVATE);
                    // The mode is read again here rather than taken from onBindView, so a mode
                    // change made since binding is honored.
                    boolean isSIG = sharePreferences.getBoolean("com.android.barcodescanner.scanmodesig", false);
                    int timeOut = 0;
                    try {
                        timeOut = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        // Not an int (too large, or not a number): left at 0, which fails the
                        // range check below.
                    }
                    // For example, in single mode 65 passes while 66 fails and shows a toast; in
                    // the other mode values up to 300 pass. The 0 left by a failed parse never
                    // passes.
                    if (isValueValid(isSIG, timeOut)) {
                        // 通过校验数字
                        SharedPreferences.Editor editor = sharePreferences.edit();
                        editor.putInt("com.android.barcodescanner.timeout", timeOut);
                        editor.commit();
                        // 更新界面
                        mTvTimeOut.setText(value);
                        
                        // The value is multiplied by 1000, so 30 becomes 30000 followed by a dot.
                        // The largest value, 300, gives 300000, well inside int range.
                        String timeOutInstruct = null;
                        if (isSIG) {
                            timeOutInstruct = "aosmpt"+timeOut*1000+".";
                        }else{
                            timeOutInstruct = "hstcdt"+timeOut*1000+".";
                        }
                        
                        Intent sendIntent = new Intent(SerialPortService.BARCODEPORT_WRITEDATA_ACTION);
                        sendIntent.putExtra(SerialPortService.BARCODEPORT_WRITEDATA_EXTRA_DATA, timeOutInstruct);
                        getContext().sendBroadcast(sendIntent);
                        
                        // The dialog closes only after a valid value is saved and sent; an invalid
                        // value keeps it open.
                        mDialog.dismiss();
                    } else {
                        Toast.makeText(getContext(), R.string.str_invalid_value, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Cancel closes the dialog without saving or sending anything.
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }
    
    /**
     * Both bounds are inclusive: 1 to 65 when isSIG is true, otherwise 1 to 300.
     */
    private boolean isValueValid(boolean isSIG,int value){
        if (isSIG) {
            //单二维
            if (value >=1 && value<=65) {
                return true;
            }
            return false;
        }else{
            if(value >=1 && value <=300){
              return true;
            }
            return false;
        }
    }

}
