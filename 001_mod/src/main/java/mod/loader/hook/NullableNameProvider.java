/*
 * Supplies a name that may be null, so callers must handle a null return.
 */
package mod.loader.hook;

import androidx.annotation.Nullable;

public interface NullableNameProvider
{
    @Nullable
    String getName();
}
