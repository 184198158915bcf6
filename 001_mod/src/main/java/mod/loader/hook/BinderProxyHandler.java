package mod.loader.hook;

import android.content.Context;
import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handler of a Proxy around an app task binder: every IBinder call goes to that binder.
 */
public class BinderProxyHandler implements InvocationHandler {
    private final Context context;
    private final IBinder binder;

    public BinderProxyHandler(Context context, IBinder binder) {
        this.context = context;
        this.binder = binder;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(binder, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
