package mod.loader.hook;

import android.os.IBinder;

import com.melvabex.sandbox.s.service.PendingIntentData;

import java.util.HashMap;
import java.util.Map;

/** The tag and flags registered for each PendingIntent token. */
public class PendingIntentRegistry {
    private final Map<IBinder, PendingIntentData> records = new HashMap<>();

    public void register(IBinder token, String tag, int flags) {
        synchronized (records) {
            records.put(token, new PendingIntentData(tag, flags));
        }
    }

    public PendingIntentData find(IBinder token) {
        synchronized (records) {
            return records.get(token);
        }
    }

    public void remove(IBinder token) {
        synchronized (records) {
            records.remove(token);
        }
    }
}
