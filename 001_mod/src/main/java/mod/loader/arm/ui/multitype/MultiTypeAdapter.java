package mod.loader.arm.ui.multitype;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item binder under the name its subclasses use.
 */
public abstract class MultiTypeAdapter<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
}
