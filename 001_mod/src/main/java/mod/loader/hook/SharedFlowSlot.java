package mod.loader.hook;

import kotlinx.coroutines.flow.SharedFlowImpl;

public final class SharedFlowSlot extends AbstractSharedFlowSlot<SharedFlowImpl<?>> {

    /**
     * -1 marks a free slot. tryAllocate succeeds only while index is negative.
     */
    public long index = -1;
    public Continuation<? super UnitValue> continuation;

    @Override
    public boolean tryAllocate(SharedFlowImpl<?> sharedFlow) {
        if (index >= 0) {
            return false;
        } else {
            index = sharedFlow.X();
            return true;
        }
    }

    /**
     * Frees the slot before calling W, and passes W the index the slot held.
     */
    @Override
    public Continuation<UnitValue>[] takeResumeList(SharedFlowImpl<?> sharedFlow) {
        long index = this.index;
        this.index = -1L;
        continuation = null;
        return sharedFlow.W(index);
    }
}
