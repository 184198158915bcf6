/*
 * Maps item classes to view binders and size providers using three parallel lists, where one index
 * names a class, its binder and its linker. The positions that findPosition returns are the
 * indexes that getBinder and getLinker take.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mod.loader.arm.ui.multitype.ItemViewBinder;

public class MultiTypeRegistry implements TypeRegistry {
    @NonNull
    private final List<Class<?>> types = new ArrayList<>();
    @NonNull
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    @NonNull
    private final List<SizeProvider<?>> linkers = new ArrayList<>();

    @Override
    public boolean unregister(@NonNull Class<?> classz) {
        boolean unregistered = false;
        while (true) {
            int index = this.types.indexOf(classz);
            if (index == -1) {
                return unregistered;
            }
            this.types.remove(index);
            this.binders.remove(index);
            this.linkers.remove(index);
            unregistered = true;
        }
    }

    @Override
    @NonNull
    public SizeProvider<?> getLinker(int index) {
        return this.linkers.get(index);
    }

    @Override
    @NonNull
    public ItemViewBinder<?, ?> getBinder(int index) {
        return this.binders.get(index);
    }

    @Override
    public int findPosition(@NonNull Class<?> classz) {
        // An exact class match wins. Otherwise the first registered supertype or interface is
        // used, so a subclass of a registered class resolves to that class's index; -1 if nothing
        // matches.
        int index = this.types.indexOf(classz);
        if (index != -1) {
            return index;
        }
        for (int i = 0; i < this.types.size(); i++) {
            if (this.types.get(i).isAssignableFrom(classz)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public <T> void register(@NonNull Class<? extends T> classz, @NonNull ItemViewBinder<T, ?> binder, @NonNull SizeProvider<T> linker) {
        // Duplicates are appended, so the exact match in findPosition picks the earliest
        // registration.
        this.types.add(classz);
        this.binders.add(binder);
        this.linkers.add(linker);
    }
}
