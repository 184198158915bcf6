package mod.loader.hook;

import android.content.Context;

import androidx.annotation.NonNull;
import com.bumptech.glide.manager.ConnectivityMonitor;

public interface Factory {
    /**
     * Must return a non-null ConnectivityMonitor. Both arguments must also be non-null.
     */
    @NonNull
    ConnectivityMonitor create(
            @NonNull Context context,

            @NonNull ConnectivityMonitor.ConnectivityListener stateCallback);
}
