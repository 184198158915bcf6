/*
 * Lets one value be agreed on exactly once. resolve asks the subclass for a value through
 * proposeValue, and decide stores the first value with an atomic compare-and-set. complete is then
 * called with whichever value won. A later call to resolve finds a stored decision, skips
 * proposing and reuses that decision.
 */
package mod.loader.hook;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ConsensusNode<T> extends OperationDescriptor {
    // Looked up by field name, so "_consensus" must keep its name
    private static final AtomicReferenceFieldUpdater UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(ConsensusNode.class, Object.class, "_consensus");
    private volatile Object _consensus = ConsensusStates.UNDECIDED;

    public abstract void complete(T proposal, Object consensus);

    /**
     * Returns the stored decision if one exists. Otherwise it tries to install this one, and if
     * another thread won the race it returns that thread's value instead.
     */
    public final Object decide(Object decision) {
        Object cur = this._consensus;
        if (cur != ConsensusStates.UNDECIDED) return cur;
        return this.UPDATER.compareAndSet(this, ConsensusStates.UNDECIDED, decision)
                ? decision : this._consensus;
    }

    public final Object getConsensus() {
        return this._consensus;
    }

    public long getDelay() {
        return 0L;
    }

    public final boolean isDecided() {
        return this._consensus != ConsensusStates.UNDECIDED;
    }

    public abstract Object proposeValue(T proposal);

    @Override // OperationDescriptor
    public ConsensusNode<?> getNextNode() {
        return this;
    }

    @Override // OperationDescriptor
    public final Object resolve(Object proposal) {
        Object mine = this._consensus;
        if (mine == ConsensusStates.UNDECIDED) {
            mine = decide(proposeValue((T) proposal));
        }
        complete((T) proposal, mine);
        return mine;
    }
}
