package mod.loader.hook;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.selects.SelectClause1;

/**
 * R fixes the Continuation type seen by both collectFlow and launchAfter callbacks.
 */
public interface TimedProducer<R> {
    <Q> void collectFlow(SelectClause1<? extends Q> source, Function2<? super Q, ? super Continuation<? super R>, ? extends Object> collector);

    void launchAfter(long timeMillis, Function1<? super Continuation<? super R>, ? extends Object> action);
}
