/*
 * Answers badge provider calls with handlers keyed by method name. Insert passes its ContentValues
 * argument to the BadgeCallback, update answers 1, and query answers an empty cursor. Call is
 * registered only for a legacy package badge updater, and it turns a trailing Bundle into
 * ContentValues for the same callback. The constructor stores the callback before
 * registerCallHandler runs, and the handlers read the field only when they are invoked.
 */
package mod.loader.hook;

import android.content.ContentValues;
import android.content.Context;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IInterface;

import java.lang.reflect.Method;

/**
 * Intercepts badge provider calls and forwards the badge values to the callback.
 */
public class ProviderHook extends ContentProviderHook {
    /**
     * InsertHandler and CallHandler send the badge values they extract to this callback.
     */
    private BadgeCallback callback;

    public ProviderHook(Context c,
                        IInterface e,
                        BadgeCallback callback) {
        super(c, e);
        this.callback = callback;
        // Must run after the field assignment, because registration depends on the callback's
        // runtime type. A null callback fails instanceof, so no call handler is added.
        registerCallHandler();

    }

    private void registerCallHandler() {
        if (callback instanceof BadgeUpdater.LegacyPackageBadgeUpdater) {
            this.methodHandlers.put("call", new CallHandler());
        }
    }

    @Override
    protected void registerHandlers() {
        super.registerHandlers();
        // Insert, update and query are registered for every callback type, while call depends on
        // the callback (see registerCallHandler).
        this.methodHandlers.put("insert", new InsertHandler());
        this.methodHandlers.put("update", new UpdateHandler());
        this.methodHandlers.put("query", new QueryHandler());
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    private class InsertHandler extends MethodHook {
        /**
         * The delegate's beforeInvoke runs first and its outcome is ignored, because this handler
         * always sets its own result.
         */
        MethodHook delegate = MethodHook.create();

        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context app) {
            delegate.beforeInvoke(proxy, method, args, app);
            // Values are read only from a ContentValues third argument. With fewer than three
            // arguments or another type there, the callback is skipped, but the insert still
            // answers null.
            if (args != null && args.length > 2) {
                Object any = args[2];
                if (any != null && any instanceof ContentValues) {
                    ContentValues values = (ContentValues) any;
                    callback.onBadgeChanged(values);
                }
            }
            this.setResult(null);
            return true;
        }
    }

    private class UpdateHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context app) {
            // Answers 1 for every update without looking at the arguments or calling the callback.
            this.setResult(1);
            return true;
        }
    }

    /**
     * Answers queries with an empty cursor using the requested projection.
     */
    private class QueryHandler extends MethodHook {
        MethodHook delegate = MethodHook.create();

        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context app) {
            delegate.beforeInvoke(proxy, method, args, app);
            if (args != null && args.length >= 3) {
                // This is the fallback projection. For example, a null or zero-length String[]
                // third argument still yields a cursor with the single column _id.
                String proj[] = {"_id"};
                Object any = args[2];
                if (any != null && any instanceof String[]) {
                    String[] outsideProj = (String[]) any;
                    if (outsideProj.length != 0)
                        proj = outsideProj;
                }
                // The second MatrixCursor argument is only an initial row capacity. No rows are
                // added, so the cursor is empty but has the chosen columns.
                this.setResult(new MatrixCursor(proj, 1));
                return true;
            }
            // With fewer than three arguments no result is set.
            return false;
        }
    }

    private class CallHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context app) {
            // Only calls whose last argument is a Bundle are handled here. Any other shape goes to
            // the base MethodHook behaviour.
            if (args == null || args.length <= 0 || !(args[args.length - 1] instanceof Bundle)) {
                return super.beforeInvoke(proxy, method, args, app);
            }

            Bundle any = (Bundle) args[args.length - 1];
            ContentValues values = new ContentValues();
            // Exceptions from reading the Bundle or from the callback are swallowed, so the caller
            // still receives the empty Bundle below.
            try {
                String packageName = any.getString("package");
                values.put("package", packageName);
                // Bundle.getInt yields 0 for a missing key. For example, package p, badgenumber 5,
                // class c becomes package=p, badgecount=5, class=c.
                int badgeCount = any.getInt("badgenumber");
                values.put("badgecount", badgeCount);
                String className = any.getString("class");
                values.put("class", className);
                callback.onBadgeChanged(values);
            } catch (Exception e) {

            }
            this.setResult(new Bundle());

            return true;
        }
    }
}
