/*
 * Provides Kotlin runtime helpers that attach a suppressed exception through reflection and supply
 * a fallback random source. The nested SuppressedMethods class looks up Throwable.addSuppressed
 * and getSuppressed once, at class load. addSuppressedSafely does nothing when that lookup found
 * no matching method.
 */
package mod.loader.hook;

import java.lang.reflect.Method;

import kotlin.random.Random;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.collections.ArraysKt;

public class ThrowableUtils {

    /**
     * Any throwable raised here, including a failed null-argument check, is rethrown unchanged
     * through sneakyThrow instead of being wrapped.
     */
    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public Random defaultPlatformRandom() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class SuppressedMethods {



        public static final SuppressedMethods instance = new SuppressedMethods();

        public static final Method addSuppressedMethod;

        public static final Method getSuppressedMethod;

        static {
            Method method;
            // getMethods lists public methods only, including inherited ones.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            // Scans for addSuppressed with exactly one Throwable parameter; if the loop runs past
            // the end, method is set to null.
            while (true) {
                if (i >= length) {
                    method = null;
                    break;
                }
                method = methods[i];
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = method;
            Method suppressedGetter = null;
            // getSuppressed is matched by name alone, taking the first hit.
            for (Method method2 : methods) {
                if (Intrinsics.areEqual(method2.getName(), "getSuppressed")) {
                    suppressedGetter = method2;
                    break;
                }
            }
            getSuppressedMethod = suppressedGetter;
        }
    }
}
