/*
 * Starts SerialPortService once the device finishes booting, unless the boot_start preference is
 * false; an unset key counts as on. Above API 25 it uses startForegroundService, which the
 * platform requires there for starting a service from the background, and below that it uses
 * startService.
 */
package com.android.barcodereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.android.barcodeservice.SerialPortService;

public class BootBroadcastReceiver extends BroadcastReceiver 
{
    private boolean isStart =false;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
	    // SettingFragment writes boot_start into this same preferences file, so its switch
	    // controls this receiver.
	    SharedPreferences sharedPreferences = context.getSharedPreferences("com.android.barcodescanner_preferences", Context.MODE_PRIVATE);
        isStart = sharedPreferences.getBoolean("boot_start", true);    //开机启动
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) 
		{
		    Log.v("BootBroadcastReceiver", "开机自启==="+isStart);
		    Intent serviceIntent = new Intent(context, SerialPortService.class);  // 要启动的服务
		    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) 
		    {
		        if (isStart) 
		        {
		            context.startForegroundService(serviceIntent);		            
		        }
			}else
			{   
			    if (isStart) 
                {
			        context.startService(serviceIntent);
                }
			}
		}
	}

}
