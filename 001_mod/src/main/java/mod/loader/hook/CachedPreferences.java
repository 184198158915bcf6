package mod.loader.hook;

import android.content.Context;
import android.content.SharedPreferences;

/** The host's engine preferences. */
public class CachedPreferences {
    private static CachedPreferences instance;
    private final SharedPreferences prefs;

    private CachedPreferences(Context context) {
        prefs = context.getSharedPreferences("sandbox_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized CachedPreferences getInstance() {
        if (instance == null) {
            instance = new CachedPreferences(ShellContext.getAppContext());
        }
        return instance;
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /** Stores at once (commit, not apply). */
    public boolean putBoolean2(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }
}
