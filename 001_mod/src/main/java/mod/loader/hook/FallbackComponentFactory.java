package mod.loader.hook;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Components put in place of a guest's service or receiver whose class is missing from a package
 * that is installed on the device: the service binds to nothing and stops at once, the receiver
 * ignores the broadcast.
 */
public class FallbackComponentFactory {

    public static Service createFallbackService() {
        return new FallbackService();
    }

    public static BroadcastReceiver createFallbackReceiver() {
        return new FallbackReceiver();
    }

    static class FallbackService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
    }

    static class FallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
