package mod.loader.hook;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Callback for one service method. beforeInvoke returns true to answer the call itself with the
 * value given to setResult; otherwise the call goes to the service and its result passes through
 * afterInvoke.
 */
public class MethodHook {
    private Object result;

    public static MethodHook defaultHook() {
        return new MethodHook();
    }

    public static MethodHook emptyHook() {
        return new MethodHook();
    }

    public static MethodHook create() {
        return new MethodHook();
    }

    protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        return false;
    }

    protected Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Answers with a fixed value without calling the service.
     */
    public static class ResultHook extends MethodHook {
        private final Object value;

        public ResultHook(Object value) {
            this.value = value;
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            setResult(value);
            return true;
        }
    }

    /**
     * Replaces the package name String at the given index with the context's package; a negative
     * index counts from the end.
     */
    public static class IndexedMethodHook extends MethodHook {
        private final int index;

        public IndexedMethodHook(int index) {
            this.index = index;
        }

        @Override
        protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
            if (args != null) {
                int i = index < 0 ? args.length + index : index;
                if (i >= 0 && i < args.length && args[i] instanceof String) {
                    args[i] = context.getPackageName();
                }
            }
            return super.beforeInvoke(self, method, args, context);
        }
    }
}
