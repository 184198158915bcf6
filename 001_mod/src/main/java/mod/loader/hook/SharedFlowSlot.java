/*
 * Tracks one collector's position in a SharedFlowImpl, where an index of -1 means the slot is
 * free. Allocation and release both go through the flow's collector-index updates.
 */
package mod.loader.hook;

import kotlinx.coroutines.flow.SharedFlowImpl;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SharedFlowSlot extends kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot<SharedFlowImpl<?>> {

    public long index = -1;
    public Continuation<? super Unit> continuation;

    @Override
    public boolean allocateLocked(SharedFlowImpl<?> sharedFlow) {
        if (index >= 0) {
            return false;
        } else {
            index = sharedFlow.updateNewCollectorIndexLocked$kotlinx_coroutines_core();
            return true;
        }
    }

    @Override
    public Continuation<Unit>[] freeLocked(SharedFlowImpl<?> sharedFlow) {
        // The old index is read before it is cleared, so the flow gets the released position back;
        // this returns whatever continuations the flow hands back.
        long index = this.index;
        this.index = -1L;
        continuation = null;
        return sharedFlow.updateCollectorIndexLocked$kotlinx_coroutines_core(index);
    }
}
