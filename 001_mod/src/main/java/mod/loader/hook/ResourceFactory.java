package mod.loader.hook;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

/**
 * An interface to build {@link Transition}s from {@link DataSource}s.
 *
 * @param <R> The type the factory works with.
 */
public interface ResourceFactory<R> {
    /**
     * Returns a {@link Transition} for the given {@link DataSource} and flag.
     *
     * @param dataSource The data-source the resource was loaded from.
     * @param isCacheable  A flag passed on by the caller.
     */
    Transition<R> build(DataSource dataSource,   boolean isCacheable);
}
