package mod.loader.hook;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.ArgLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Handler behind every hooked service proxy. Calls are dispatched by method name to the
 * MethodHook registered in methodHandlers; methods without one go straight to the base interface.
 */
public abstract class BinderHookHandler implements InvocationHandler {
    /**
     * Display label of the guest package, set by NotificationProxy.
     */
    public static String label;

    protected final Context context;
    protected final IInterface base;
    protected final String serviceName;
    protected Map<String, MethodHook> methodHandlers = new HashMap<>();
    private IInterface target;
    private boolean dumpArgs;

    public BinderHookHandler(Context context, IInterface base, String serviceName) {
        this.context = context;
        this.base = base;
        this.serviceName = serviceName;
        if (shouldRegisterHandlers()) {
            registerHandlers();
        }
    }

    protected abstract void registerHandlers();

    protected boolean shouldRegisterHandlers() {
        return true;
    }

    public void setTarget(IInterface target) {
        this.target = target;
    }

    public IInterface getTarget() {
        return target;
    }

    public void setDumpArgs(boolean dumpArgs) {
        this.dumpArgs = dumpArgs;
    }

    /**
     * The binder to publish in place of the raw one: it forwards to the raw binder and hands out
     * the hook proxy as its local interface.
     */
    public IBinder getHookedBinder() {
        return new BinderProxy(base, target);
    }

    /**
     * Index of the first argument at or after start that is an instance of type, or -1.
     */
    public static int indexOfInstance(Object[] args, Class<?> type, int start) {
        if (args == null) {
            return -1;
        }
        for (int i = start; i < args.length; i++) {
            if (type.isInstance(args[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (dumpArgs) {
            ArgLogger.dumpArgs(method, args);
        }
        MethodHook hook = methodHandlers.get(method.getName());
        try {
            if (hook == null) {
                return method.invoke(base, args);
            }
            if (hook.beforeInvoke(base, method, args, context)) {
                return hook.getResult();
            }
            Object result = method.invoke(base, args);
            return hook.afterInvoke(base, method, args, result, context);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Rewrites the package name argument at a fixed index.
     */
    public static class AddSubscriptionHook extends MethodHook.IndexedMethodHook {
        public AddSubscriptionHook(int index) {
            super(index);
        }
    }
}
