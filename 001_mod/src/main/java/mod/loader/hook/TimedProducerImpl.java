package mod.loader.hook;

/**
 * Implements TimedProducer but declares no members of its own.
 */
public final class TimedProducerImpl<R> implements TimedProducer<R> {
}
