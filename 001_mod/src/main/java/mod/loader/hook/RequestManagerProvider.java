/*
 * Declares a source for the set of Glide request managers it holds.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;

import java.util.Set;

public interface RequestManagerProvider {
    @NonNull
    Set<com.bumptech.glide.RequestManager> getRequestManagers();
}
