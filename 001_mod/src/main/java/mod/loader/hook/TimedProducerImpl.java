package mod.loader.hook;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.selects.SelectClause1;

/**
 * Implements TimedProducer but registers nothing: every clause and timeout handed to it is dropped.
 */
public final class TimedProducerImpl<R> implements TimedProducer<R> {
    @Override
    public <Q> void collectFlow(SelectClause1<? extends Q> source, Function2<? super Q, ? super Continuation<? super R>, ? extends Object> collector) {
    }

    @Override
    public void launchAfter(long timeMillis, Function1<? super Continuation<? super R>, ? extends Object> action) {
    }
}
