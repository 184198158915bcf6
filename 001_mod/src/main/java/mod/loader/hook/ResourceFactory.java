package mod.loader.hook;

import com.bumptech.glide.load.DataSource;

/**
 * An interface to build {@link Resource2}s from {@link DataSource}s.
 *
 * @param <R> The type the factory works with.
 */
public interface ResourceFactory<R> {
    /**
     * Returns a {@link Resource2} for the given {@link DataSource} and flag.
     *
     * @param dataSource The data-source the resource was loaded from.
     * @param isCacheable  A flag passed on by the caller.
     */
    Resource2<R> build(DataSource dataSource,   boolean isCacheable);
}
