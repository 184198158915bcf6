package mod.loader.hook;

import android.os.IInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A service interface that records each call reaching it, and the hook proxy a guest calls.
 */
class Recorder implements InvocationHandler {
    final List<String> calls = new ArrayList<>();
    Object answer;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        calls.add(method.getName() + Arrays.toString(args));
        if (answer != null) {
            return answer;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    <T> T service(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, this);
    }

    /**
     * Wraps the base the way ServiceHooks does: proxy over the interface, then setTarget.
     */
    @SuppressWarnings("unchecked")
    static <T> T hook(Class<T> type, BinderHookHandler handler) {
        IInterface proxy = (IInterface) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
        handler.setTarget(proxy);
        return (T) proxy;
    }
}
