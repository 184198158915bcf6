/*
 * Builds the process-wide main coroutine dispatcher once, during class initialization, from the
 * registered MainDispatcherFactory services. Factories come from the fast loader or the standard
 * ServiceLoader. The one with the highest load priority is asked to create the dispatcher, and any
 * failure or absence yields a MissingMainDispatcher instead.
 */
package mod.loader.hook;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.FastServiceLoader;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatchersKt;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class MainDispatcherLoader {
    /**
     * Must stay declared before INSTANCE and mainDispatcher: static fields initialize in source
     * order, and if it came later loadMainDispatcher would read it as false. Defaults to true when
     * the property is unset.
     */
    private static final boolean FAST_SERVICE_LOADING = SystemPropsKt.systemProp("kotlinx.coroutines.fast.service.loader", true);
    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();
    public static final MainCoroutineDispatcher mainDispatcher = INSTANCE.loadMainDispatcher();

    private MainDispatcherLoader() {
    }

    private final MainCoroutineDispatcher loadMainDispatcher() {
        List<MainDispatcherFactory> list;
        MainDispatcherFactory best;
        try {
            if (FAST_SERVICE_LOADING) {
                list = FastServiceLoader.INSTANCE.loadMainDispatcherFactory$kotlinx_coroutines_core();
            } else {
                list = SequencesKt.toList(SequencesKt.asSequence(ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator()));
            }
            // Pick the factory with the highest load priority
            Iterator<MainDispatcherFactory> it = list.iterator();
            if (!it.hasNext()) {
                best = null;
            } else {
                MainDispatcherFactory candidate = it.next();
                if (!it.hasNext()) {
                    best = candidate;
                } else {
                    // Strict less-than keeps the earliest factory on ties, so priorities 1, 3, 3
                    // select the second factory.
                    int loadPriority = candidate.getLoadPriority();
                    do {
                        MainDispatcherFactory next = it.next();
                        int nextPriority = next.getLoadPriority();
                        if (loadPriority < nextPriority) {
                            candidate = next;
                            loadPriority = nextPriority;
                        }
                    } while (it.hasNext());
                    best = candidate;
                }
            }
            MainDispatcherFactory factory = best;
            MainCoroutineDispatcher createMainDispatcher = factory == null ? null : MainDispatchersKt.tryCreateDispatcher(factory, list);
            if (createMainDispatcher == null) {
                return new MissingMainDispatcher(null, null);
            }
            return createMainDispatcher;
        } catch (Throwable e) {
            return new MissingMainDispatcher(e, null);
        }
    }
}
