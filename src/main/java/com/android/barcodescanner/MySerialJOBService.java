/*
 * Scheduled job that starts SerialPortService two seconds after the job begins. It does this by
 * posting a delayed message that carries the job parameters to a handler.
 */
package com.android.barcodescanner;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.barcodeservice.SerialPortService;

public class MySerialJOBService extends JobService {

    private Intent intent;

    /**
     * After starting the service, the handler calls jobFinished with reschedule set to true, so
     * the scheduler queues the job again under its backoff policy.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            intent = new Intent(MySerialJOBService.this,SerialPortService.class);
            startService(intent);
            JobParameters params = (JobParameters) msg.obj;
            jobFinished(params,true);
            Log.i("SerialPortService","开启了服务==进来");
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters params) {
        Message message = Message.obtain();
        message.obj = params;
        handler.sendMessageDelayed(message,2000);
        // Returning true keeps the job marked as running until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // intent is set only after the message has run. Returning false asks the scheduler not to
        // reschedule.
        if (intent!= null) {
            startService(intent);
        }
        handler.removeCallbacksAndMessages(null);
        return  false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
