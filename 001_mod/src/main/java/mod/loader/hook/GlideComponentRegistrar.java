/*
 * Provides an empty registerComponents hook that subclasses can override to add components to
 * Glide's Registry.
 */
package mod.loader.hook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideComponentRegistrar{
    public void registerComponents(
            @NonNull Context context,
            @NonNull Glide glide,
            @NonNull Registry registry){

    }
}
