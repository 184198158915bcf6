package mod.loader.hook;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlinx.coroutines.internal.ConcurrentLinkedListNode;

/**
 * Base class for a link in the linked list of segments
 */
public abstract class Segment<S extends Segment<S>> extends ConcurrentLinkedListNode<S> {
    private final long id;

    /*
        cleanedAndPointers组合的是两个int成员的数据。低16位记录已清理的槽位数。高16位记录当前segment的指针个数。
     */
    private volatile int cleanedAndPointers;

    /**
     * Low 16 bits count cleaned slots and high 16 bits count pointers, so getMaxSlots must stay
     * below 65536.
     */
    private static final AtomicIntegerFieldUpdater cleanedAndPointersUpdater = AtomicIntegerFieldUpdater.
            newUpdater(Segment.class, "cleanedAndPointers");

    public Segment(long id, S prev, int pointers) {
        super(prev);
        this.id = id;
        cleanedAndPointers = pointers << 16;
    }

    /**
     * Returns `true` if this segment is removed (all slots are cleaned)
     * and has no pointers to it from outside.
     */
    @Override
    public boolean isRemoved() {
        //系统认为segment被删除的依据是1.该segment所有的数组元素都已经不可用2.该segment没有被任何指针指向

        return cleanedAndPointers == getMaxSlots() && !isTail();
    }

    /**
     * Counts one more cleaned slot and removes this segment
     * once all slots are cleaned and no pointers remain.
     */
    public final void incPointers() {
        // The value equals getMaxSlots only when every slot is cleaned and the pointer half is
        // zero.
        if (cleanedAndPointersUpdater.incrementAndGet(this) == getMaxSlots() && !isTail()) {
            remove();
        }
    }

    /**
     * Drops one pointer to this segment.
     * Returns `true` if this segment is removed afterwards.
     */
    public final boolean decPointers() {
        // Example: with 16 slots all cleaned and one pointer, 65552 drops to 16, so the segment
        // counts as removed.
        return cleanedAndPointersUpdater.addAndGet(this, -(1 << 16)) == getMaxSlots() && !isTail();
    }

    public final long getId() {
        return id;
    }

    /**
     * Returns amount of available slots in this segment.
     */
    public abstract int getMaxSlots();

    /**
     * Adds a pointer to this segment unless it is already removed;
     * returns `false` in that case.
     */
    public final boolean tryIncPointers() {
        int curState;
        do {
            curState = cleanedAndPointers;
            // A removed segment is never given a new pointer; a failed compare-and-set rereads and
            // retries.
            if (curState == getMaxSlots() && !isTail()) return false;
        } while (!cleanedAndPointersUpdater.compareAndSet(this, curState, curState + (1 << 16)));
        return true;
    }

}
