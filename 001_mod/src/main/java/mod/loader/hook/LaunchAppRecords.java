/*
 * Keeps, for each user id, the set of package names already recorded as launched, and persists
 * them in default shared preferences. The singleton loads stored records once when it is built.
 * add marks a package and, only when the name is new, sends the first-launch notification and
 * schedules a save. Saves run on the main looper three seconds after the latest change. add,
 * contains, remove and save all lock on the sparse array itself.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;

public class LaunchAppRecords {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static LaunchAppRecords instance;
    private SharedPreferences preferences;
    /**
     * Maps user id to that user's recorded package names; SparseArray has no locking of its own,
     * hence the synchronized blocks on it.
     */
    private SparseArray<Set<String>> sets;
    private Context context;
    /**
     * Bound to the main looper, so every save runs on the main thread.
     */
    private Handler handler;

    private LaunchAppRecords(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.sets = new SparseArray<>();
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper(), new MessageCallback());
        this.load();
    }

    public static synchronized LaunchAppRecords getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the long-lived singleton does not hold on
            // to the caller's activity or service.
            context = context.getApplicationContext();
            instance = new LaunchAppRecords(context);
        }

        return instance;
    }

    // The records are stored as a marshalled parcel: user count, then per user the id, package count and names.
    private void load() {
        String stored = this.preferences.getString("SP_LAUNCHAPPS", "");
        if (!TextUtils.isEmpty(stored)) {
            Parcel parcel = null;
            try {
                // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the string gives back
                // the raw parcel bytes that save wrote.
                byte[] bytes = stored.getBytes("ISO-8859-1");
                parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                // Reads must start from the beginning of the unmarshalled data.
                parcel.setDataPosition(0);
                int userCount = parcel.readInt();
                for (int i = 0; i < userCount; i++) {
                    int userId = parcel.readInt();
                    int packageCount = parcel.readInt();
                    Set<String> set = new HashSet<>();
                    // The set is registered before its names are read, so a user with zero
                    // packages still gets an entry.
                    this.sets.put(userId, set);
                    for (int j = 0; j < packageCount; j++) {
                        set.add(parcel.readString());
                    }
                }
            } catch (UnsupportedEncodingException e) {
            } finally {
                // Recycling in finally returns the parcel to the pool even when reading fails part
                // way.
                if (parcel != null) {
                    parcel.recycle();
                }
            }
        }
    }

    /**
     * The bridge, when present, gets the first chance to handle the event; the broadcast is sent
     * only for one specific installer and only if the bridge did not report handling it. Example:
     * with no bridge, handled is false, so an app from that installer triggers the broadcast.
     */
    private void sendFirstLaunch(int userId, String packageName) {
        String installer = AltServiceManager.getInstance(this.context).getPackageManager().getInstallerPackageName(userId, packageName);
        boolean handled;
        if (AltServiceManager.getBridge() != null) {
            handled = AltServiceManager.getBridge().onPackageFirstLaunch(userId, packageName, installer);
        } else {
            handled = false;
        }

        if (TextUtils.equals("com.android.vending", installer) && !handled) {
            Intent intent = new Intent("android.intent.action.PACKAGE_FIRST_LAUNCH", Uri.fromParts("package", packageName, (String)null));
            intent.setPackage("com.android.vending");
            // Both extras are set to zero whatever userId is; userId instead selects the user in
            // sendBroadcastToPackage.
            intent.putExtra("android.intent.extra.UID", 0);
            intent.putExtra("android.intent.extra.user_handle", 0);
            AltServiceManager.getInstance(this.context).sendBroadcastToPackage(userId, intent);
        }

    }

    // Saving is debounced: a new request replaces a pending one.
    private void scheduleSave() {
        this.handler.removeMessages(1);
        // Example: changes at 0 s and 2 s cancel the first request and leave a single save at 5 s.
        this.handler.sendEmptyMessageDelayed(1, 3000L);
    }

    private void save() {
        Parcel parcel = Parcel.obtain();
        // Holding the lock keeps the count and the entries consistent while writing; a null set is
        // written with a count of zero, so load still reads the expected number of ints.
        synchronized(this.sets) {
            int size = this.sets.size();
            parcel.writeInt(size);
            for (int i = 0; i < size; i++) {
                parcel.writeInt(this.sets.keyAt(i));
                Set<String> set = this.sets.valueAt(i);
                if (set != null) {
                    parcel.writeInt(set.size());
                    for (String packageName : set) {
                        parcel.writeString(packageName);
                    }
                } else {
                    parcel.writeInt(0);
                }
            }
        }

        parcel.setDataPosition(0);
        byte[] bytes = parcel.marshall();
        if (bytes != null) {
            try {
                // Stored under the same key load reads; apply updates memory at once and writes to
                // disk in the background.
                this.preferences.edit().putString("SP_LAUNCHAPPS", new String(bytes, "ISO-8859-1")).apply();
            } catch (UnsupportedEncodingException e) {
            }
        }

        parcel.recycle();
    }

    /**
     * A duplicate add changes nothing and triggers neither the notification nor a save.
     */
    public void add(int userId, String packageName) {
        boolean added;
        synchronized(this.sets) {
            Set<String> existing = this.sets.get(userId);
            Set<String> set = existing;
            if (existing == null) {
                set = new HashSet<>();
                this.sets.put(userId, set);
            }

            added = set.add(packageName);
        }

        // The notification and scheduling run after the lock is released, so the package manager
        // lookup and bridge call do not block other callers waiting on the sets.
        if (added) {
            this.sendFirstLaunch(userId, packageName);
            this.scheduleSave();
        }

    }

    /**
     * Returns false for a user with no recorded set.
     */
    public boolean contains(int userId, String packageName) {
        synchronized(this.sets) {
            Set<String> set = this.sets.get(userId);
            boolean found;
            if (set != null) {
                found = set.contains(packageName);
            } else {
                found = false;
            }

            return found;
        }
    }

    /**
     * Schedules a save only when the name was present; the user's set stays in the map even when
     * it becomes empty.
     */
    public void remove(int userId, String packageName) {
        synchronized(this.sets) {
            Set<String> set = this.sets.get(userId);
            if (set != null && set.remove(packageName)) {
                this.scheduleSave();
            }

        }
    }

    /**
     * Runs on the main looper; what code 1 is the save request posted by scheduleSave.
     */
    private class MessageCallback implements Handler.Callback {
        private MessageCallback() {
        }

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                LaunchAppRecords.this.save();
            }

            // Returning false lets the Handler also call its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    }
}
