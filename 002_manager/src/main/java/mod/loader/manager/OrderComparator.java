package mod.loader.manager;

import java.util.Comparator;

/** Items sharing one id: the one of the lowest type (a group before its controls) comes first. */
final class OrderComparator implements Comparator<ManagedItem> {

    static final OrderComparator INSTANCE = new OrderComparator();

    @Override
    public int compare(ManagedItem a, ManagedItem b) {
        return Integer.compare(a.getItemType(), b.getItemType());
    }
}
