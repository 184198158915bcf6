package mod.loader.hook;

import android.content.Context;

import androidx.annotation.NonNull;

public interface Factory {
    /**
     * Must return a non-null StateMonitor. Both arguments must also be non-null.
     */
    @NonNull
    StateMonitor create(
            @NonNull Context context,

            @NonNull StateMonitor.Callback stateCallback);
}
