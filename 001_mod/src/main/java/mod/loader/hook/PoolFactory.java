/*
 * Builds object pools on top of androidx Pools. When the backing pool is empty, acquire asks a
 * factory for a new object instead of returning null. On release, a resetter clears the object
 * before it goes back. Objects that implement Poolable have their ReleaseGuard flag set to false
 * on acquire and to true on release. List pools hand out ArrayLists that are cleared on return and
 * keep at most 20 by default.
 */
package mod.loader.hook;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于创建 {@link Pool} 的工具类：取出时若池为空则由工厂新建对象，放回时先用重置器重置对象。
 */
public final class PoolFactory {
    /**
     * One shared do-nothing resetter that noOpResetter casts to any type; the cast cannot fail at
     * use because reset ignores its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
        }
    };
    // 用空操作的重置器包装给定的 Pool。
    @NonNull
    private static <T extends Poolable> Pool<T> createPool(
            @NonNull Pool<T> pool, @NonNull Factory<T> factory) {
        return createPool(pool, factory, PoolFactory.<T>noOpResetter());
    }

    @NonNull
    private static <T> Pool<T> createPool(
            @NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new PoolFactory.PoolImpl<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> PoolFactory.Resetter<T> noOpResetter() {
        return (PoolFactory.Resetter<T>) NO_OP_RESETTER;
    }

    // 创建 SynchronizedPool 实例。
    @NonNull
    public static <T extends PoolFactory.Poolable> Pool<T> createSynchronizedPool(int maxPoolSize,
                                                                                       @NonNull PoolFactory.Factory<T> factory) {
        // The SynchronizedPool limits only how many released objects are kept. acquire still
        // creates objects beyond that count, and release returns false once the pool is full.
        return createPool(new SynchronizedPool<>(maxPoolSize), factory);
    }

    // 默认最大容量为20。
    @NonNull
    public static <T> Pool<List<T>> createListPool() {
        return createListPool(20);
    }

    // 创建一个可以用于缓存列表的 Pool。
    @NonNull
    public static <T> Pool<List<T>> createListPool(int maxPoolSize) {
        return createPool(
                new SynchronizedPool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing on release means a list reused from the pool starts empty, just
                        // like a newly created one.
                        object.clear();
                    }
                });
    }

    public interface Factory<T> {
         T create();
    }

    public interface Resetter<T> {
         void reset(@NonNull T object);
    }
    // 被池化的对象可实现该接口，以便在取出和放回时更新其释放状态。
    public interface Poolable {
        @NonNull
        ReleaseGuard getPoolState();
    }

    private static final class PoolImpl<T> implements Pool<T> {
        private final Pool<T> delegate;
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        PoolImpl(@NonNull Pool<T> pool, @NonNull Factory<T> factory,
                 @NonNull Resetter<T> resetter) {
            this.delegate = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // The delegate returns null when it holds nothing, and the factory then supplies a new
            // object.
            T result = delegate.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    new StringBuilder().append("Created new ").append(result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((PoolFactory.Poolable) result).getPoolState().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The released flag is set before the reset and before the delegate call, so it reads
            // true even when a full pool drops the instance.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true);
            }
            resetter.reset(instance);
            return delegate.release(instance);
        }
    }
}
