package mod.loader.hook;

import android.content.Context;
import android.content.SharedPreferences;

/** Packages per slot whose receivers must not be restored (cleared entries are allowed again). */
public class WhitelistStore {
    private static WhitelistStore instance;
    private final SharedPreferences prefs;

    private WhitelistStore(Context context) {
        prefs = context.getSharedPreferences("receiver_whitelist", Context.MODE_PRIVATE);
    }

    public static synchronized WhitelistStore getInstance(Context context) {
        if (instance == null) {
            instance = new WhitelistStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isAllowed(int userId, String packageName) {
        return prefs.getBoolean(userId + ":" + packageName, true);
    }

    public void clearEntry(int userId, String packageName) {
        prefs.edit().remove(userId + ":" + packageName).apply();
    }
}
