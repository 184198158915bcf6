package mod.loader.hook;

import kotlin.Result;

public final class ObjectUtilsKt {

    public static String simpleClassName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static String identityHashHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    public static String describe(CoroutineContinuation<?> cont) {
        Object descriptor;
        if (cont instanceof DispatchedContinuationImpl) {
            return cont.toString();
        }
        try {
            Result.Companion companion = Result.Companion;
            descriptor = Result.constructor_impl(String.valueOf(cont) + "@" + identityHashHex(cont));
        } catch (Throwable throwable) {
            Result.Companion companion2 = Result.Companion;
            descriptor = Result.constructor_impl(ResultUtils.createFailure(throwable));
        }
        Throwable failure = Result.exceptionOrNull_impl(descriptor);
        if (failure != null) {
            Class<?> clazz = cont.getClass();
            descriptor = clazz.getName() + "@" + identityHashHex(cont);
        }
        return (String) descriptor;
    }
}
