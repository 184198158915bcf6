package mod.loader.hook;

/**
 * R fixes the oi type seen by both collectFlow and launchAfter callbacks.
 */
public interface TimedProducer<R> {
    <Q> void collectFlow(ChannelProducer<? extends Q> source, Block<? super Q, ? super oi<? super R>, ? extends Object> collector);

    void launchAfter(long timeMillis, SuspendBlock<? super oi<? super R>, ? extends Object> action);
}
