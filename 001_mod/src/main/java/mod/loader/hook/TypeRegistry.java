package mod.loader.hook;

import androidx.annotation.NonNull;

import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * Item classes with their binders and size providers, looked up by index.
 */
public interface TypeRegistry {
    <T> void register(@NonNull Class<? extends T> classz, @NonNull ItemViewBinder<T, ?> binder, @NonNull SizeProvider<T> linker);

    boolean unregister(@NonNull Class<?> classz);

    int findPosition(@NonNull Class<?> classz);

    @NonNull
    ItemViewBinder<?, ?> getBinder(int index);

    @NonNull
    SizeProvider<?> getLinker(int index);
}
