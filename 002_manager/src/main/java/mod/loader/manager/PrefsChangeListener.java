package mod.loader.manager;

import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

/** Passes a change of the menu's settings on to the listeners registered with LoaderSettings. */
final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final LoaderSettings settings;

    PrefsChangeListener(LoaderSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        for (Object ref : LoaderSettings.listeners.toArray()) {
            Object listener = ((WeakReference) ref).get();
            if (listener != null) {
                ((SharedPreferences.OnSharedPreferenceChangeListener) listener).onSharedPreferenceChanged(prefs, key);
            }
        }
    }
}
