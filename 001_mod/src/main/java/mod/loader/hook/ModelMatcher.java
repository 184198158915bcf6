/*
 * Predicate over a possibly null model object.
 */
package mod.loader.hook;

import androidx.annotation.Nullable;

public interface ModelMatcher {
    boolean matches(@Nullable Object model);
}
