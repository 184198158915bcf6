/*
 * Finishes an activity after it has gone five minutes without a reported power source. A receiver
 * for battery-change broadcasts restarts a background countdown when no plug source is reported
 * and cancels it otherwise. The constructor starts the first countdown and registers that
 * receiver. The current task and the registration flag are touched only inside methods
 * synchronized on this object.
 */
package mod.loader.hook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;

import java.util.concurrent.RejectedExecutionException;

public final class BatteryFinisher
{
    private static final String TAG = "xm0";

    private final Activity activity;

    private final BroadcastReceiver receiver;

    private AsyncTask<Object, Object, Object> task;

    private boolean registered;

    private final class FinishTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected Object doInBackground(Object... params)
        {
            // Finishes the activity after five minutes unless the task is cancelled first.
            try
            {
                Thread.sleep(300000L);
                activity.finish();
            }
            catch (InterruptedException e)
            {
            }
            return null;
        }
    }

    private final class PowerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive
        (
            Context context,
            Intent intent
        )
        {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            {
                int status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // EXTRA_PLUGGED is 0 on battery and falls back to -1 when the extra is absent, so
                // both count as resting.
                boolean resting = status <= 0;

                if (resting)
                {
                    // startTask cancels first, so each such broadcast restarts the five minutes
                    // from zero.
                    startTask();
                }
                else
                {
                    cancelTask();
                }
            }
        }

        private PowerReceiver()
        {
            super();
        }
    }

    public BatteryFinisher
    (
        Activity activity
    )
    {
        super();
        this.activity = activity;
        this.receiver = new PowerReceiver();
        this.registered = false;
        startTask();
    }

    private synchronized void cancelTask()
    {
        AsyncTask<Object, Object, Object> current = task;
        if (current != null)
        {
            // Passing true interrupts the sleeping worker, so sleep throws and finish is skipped.
            current.cancel(true);
            task = null;
        }
    }

    public synchronized void startTask()
    {
        cancelTask();
        AsyncTask<Object, Object, Object> created = new FinishTask();
        task = created;
        try
        {
            created.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (RejectedExecutionException e)
        {
        }
        if (!registered)
        {
            // The battery broadcast is sticky, so registering delivers the current state at once
            // and the receiver acts on it immediately.
            activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
    }

    public synchronized void stopWatching()
    {
        cancelTask();
        if (registered)
        {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Unlike stopWatching, this leaves the receiver registered, so the next unplugged broadcast
     * starts a new countdown.
     */
    public void cancel()
    {
        cancelTask();
    }
}
