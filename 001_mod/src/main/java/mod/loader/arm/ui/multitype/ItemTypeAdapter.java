package mod.loader.arm.ui.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mod.loader.hook.MultiTypeRegistry;
import mod.loader.hook.SizeProvider;
import mod.loader.hook.TypeRegistry;

/**
 * A RecyclerView adapter over a list of mixed items; each item class is drawn by the binder
 * registered for it.
 */
public class ItemTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TypeRegistry registry = new MultiTypeRegistry();
    private List<?> items = new ArrayList<>();

    public <T> void registerBinder(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        registry.unregister(clazz);
        binder.adapter = this;
        registry.register(clazz, binder, new DefaultTypeIndexer<T>());
    }

    public void setItems(@NonNull List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int index = registry.findPosition(item.getClass());
        if (index == -1) {
            throw new IllegalStateException("no binder for " + item.getClass().getName());
        }
        return index + ((SizeProvider<Object>) registry.getLinker(index)).sizeOf(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return registry.getBinder(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder = (ItemViewBinder<Object, RecyclerView.ViewHolder>) registry.getBinder(holder.getItemViewType());
        binder.onBindViewHolder(holder, items.get(position));
    }
}
