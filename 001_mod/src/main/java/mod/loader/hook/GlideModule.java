/*
 * Deprecated interface with two callbacks: applyOptions receives a GlideBuilder to configure, and
 * registerComponents receives the Glide instance and its Registry.
 */
package mod.loader.hook;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface GlideModule {
  void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

  void registerComponents(
          @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
