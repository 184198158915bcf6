/*
 * Gives Glide module subclasses defaults: applyOptions leaves the GlideBuilder unchanged and
 * manifest parsing stays enabled.
 */
package mod.loader.hook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideModuleBase extends GlideComponentRegistrar {

    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {}

    public boolean isManifestParsingEnabled() {
        return true;
    }

}
