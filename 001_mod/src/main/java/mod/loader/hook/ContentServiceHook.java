/*
 * Answers calls made through the content binder service by method name. registerHandlers maps each
 * name to a MethodHook, and each hook reads the positional arguments and checks their types; for
 * account-based sync calls it also asks AccountPolicy whether the account type is allowed.
 * Matching calls are delegated to the SyncManager singleton and answered with a result set here,
 * while mismatched types or disallowed accounts fall back to the inherited beforeInvoke. Content
 * observer and change notification calls pin a target SDK argument before going to SyncManager.
 * Cache lookups and stores are answered with null.
 */
package mod.loader.hook;

import android.accounts.Account;
import android.content.Context;
import android.content.ISyncStatusObserver;
import android.content.SyncRequest;
import android.os.Bundle;
import android.os.IInterface;

import java.lang.reflect.Method;

/**
 * android.content.IContentService 钩子。
 * <p>
 * 账户允许的同步相关调用交由 SyncManager 处理。
 */
public class ContentServiceHook extends BinderHookHandler {

    /**
     * Binds the wrapped binder interface to the "content" service name; the handlers themselves
     * are registered separately in registerHandlers.
     */
    protected ContentServiceHook(Context context, IInterface base) {
        super(context, base, "content");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("requestSync", new RequestSyncHandler());
        methodHandlers.put("sync", new SyncHandler());
        methodHandlers.put("syncAsUser", new SyncHandler());
        methodHandlers.put("cancelSync", new CancelSyncHandler());
        methodHandlers.put("cancelSyncAsUser", new CancelSyncHandler());
        methodHandlers.put("cancelRequest", new CancelRequestHandler());
        methodHandlers.put("getSyncAutomatically", new GetSyncAutomaticallyHandler());
        methodHandlers.put("getSyncAutomaticallyAsUser", new GetSyncAutomaticallyHandler());
        methodHandlers.put("setSyncAutomatically", new SetSyncAutomaticallyHandler());
        methodHandlers.put("getPeriodicSyncs", new GetPeriodicSyncsHandler());
        methodHandlers.put("addPeriodicSync", new AddPeriodicSyncHandler());
        methodHandlers.put("removePeriodicSync", new RemovePeriodicSyncHandler());
        methodHandlers.put("getIsSyncable", new GetIsSyncableHandler());
        methodHandlers.put("getIsSyncableAsUser", new GetIsSyncableHandler());
        methodHandlers.put("setIsSyncable", new SetIsSyncableHandler());
        methodHandlers.put("isSyncActive", new IsSyncActiveHandler());
        methodHandlers.put("getCurrentSyncs", new GetCurrentSyncsHandler());
        methodHandlers.put("getCurrentSyncsAsUser", new GetCurrentSyncsHandler());
        methodHandlers.put("isSyncPending", new IsSyncPendingHandler());
        methodHandlers.put("isSyncPendingAsUser", new IsSyncPendingHandler());
        methodHandlers.put("addStatusChangeListener", new AddStatusChangeListenerHandler());
        methodHandlers.put("removeStatusChangeListener", new RemoveStatusChangeListenerHandler());
        methodHandlers.put("setMasterSyncAutomatically", new SetMasterSyncAutomaticallyHandler());
        methodHandlers.put("setMasterSyncAutomaticallyAsUser", new SetMasterSyncAutomaticallyHandler());
        methodHandlers.put("getMasterSyncAutomatically", new GetMasterSyncAutomaticallyHandler());
        methodHandlers.put("getMasterSyncAutomaticallyAsUser", new GetMasterSyncAutomaticallyHandler());
        methodHandlers.put("getSyncAdapterPackagesForAuthorityAsUser", new GetSyncAdapterPackagesHandler());

        // Observer and notify calls hand SyncManager the whole argument array rather than
        // picked-out values.
        methodHandlers.put("notifyChange", new NotifyChangeHandler());
        methodHandlers.put("registerContentObserver", new RegisterContentObserverHandler());
        methodHandlers.put("unregisterContentObserver", new UnregisterContentObserverHandler());

        // Both cache calls get the same null answer, whatever their arguments.
        methodHandlers.put("getCache", new GetCacheHandler());
        methodHandlers.put("putCache", new PutCacheHandler());
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        return true;
    }

    /**
     * Expects an Account, an authority String, an extras Bundle and a Long poll frequency at
     * indexes 0 to 3. Only when all four types match and the account type is allowed is the
     * periodic sync recorded in SyncManager and the call answered with null. Any mismatch,
     * including a disallowed account, drops through to the inherited beforeInvoke.
     */
    private static class AddPeriodicSyncHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null) {
                Object argument = args[0];
                if (argument instanceof Account) {
                    Object argument2 = args[1];
                    if (argument2 instanceof String) {
                        Object argument3 = args[2];
                        if (argument3 instanceof Bundle) {
                            Object argument4 = args[3];
                            if (argument4 instanceof Long) {
                                Account account = (Account) argument;
                                String providerName = (String) argument2;
                                Bundle extras = (Bundle) argument3;
                                // The boxed Long is unboxed and passed on as given, with no unit
                                // conversion or range check.
                                long pollFrequency = (Long) argument4;

                                AccountPolicy accountPolicy = AccountPolicy.getInstance();
                                if (accountPolicy.isAccountAllowed(account.type)) {
                                    SyncManager.getInstance().addPeriodicSync(account, providerName, extras, pollFrequency);
                                    setResult(null);
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            // Reached on a type mismatch at any depth of the nested checks, as well as on a
            // disallowed account.
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Takes an int mask and an ISyncStatusObserver at indexes 0 and 1. No account is involved, so
     * no policy check applies: every call with these two types registers the observer with
     * SyncManager and is answered with null.
     */
    private static class AddStatusChangeListenerHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1) {
                Object argument = args[0];
                Object argument2 = args[1];
                if (argument instanceof Integer && argument2 instanceof ISyncStatusObserver) {
                    int mask = (int) argument;
                    ISyncStatusObserver callback = (ISyncStatusObserver) argument2;
                    SyncManager.getInstance().addStatusChangeListener(mask, callback);
                    setResult(null);
                    return true;
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    private static class GetCurrentSyncsHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // Arguments are ignored, so getCurrentSyncs and getCurrentSyncsAsUser both get
            // SyncManager's list, and the call is always answered here.
            setResult(SyncManager.getInstance().getCurrentSyncs());
            return true;
        }
    }

    /**
     * Handles getIsSyncable and getIsSyncableAsUser, with the Account at index 0 and the authority
     * at index 1. An allowed account type gets SyncManager's syncable state as the result. An
     * account whose type AccountPolicy rejects is left to the inherited beforeInvoke with no
     * result set.
     */
    private static class GetIsSyncableHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1) {
                Object argument = args[0];
                Object argument2 = args[1];
                if (argument instanceof Account && argument2 instanceof String) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        setResult(SyncManager.getInstance().getIsSyncable(account, providerName));
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Uses the same Account-then-authority layout as the other read handlers; an allowed account
     * gets SyncManager's periodic sync list for that authority as the result.
     */
    private static class GetPeriodicSyncsHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1) {
                Object argument = args[0];
                Object argument2 = args[1];
                if (argument instanceof Account && argument2 instanceof String) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        setResult(SyncManager.getInstance().getPeriodicSyncs(account, providerName));
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Serves getSyncAutomatically and its AsUser form from SyncManager for allowed account types.
     * A call with fewer than two arguments, or with other types, goes to the inherited
     * beforeInvoke.
     */
    private static class GetSyncAutomaticallyHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1) {
                Object argument = args[0];
                Object argument2 = args[1];
                if (argument instanceof Account && argument2 instanceof String) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        setResult(SyncManager.getInstance().getSyncAutomatically(account, providerName));
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Reports from SyncManager whether a sync is running for the account and authority; the
     * account type must pass AccountPolicy first.
     */
    private static class IsSyncActiveHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1) {
                Object argument = args[0];
                Object argument2 = args[1];
                if (argument instanceof Account && argument2 instanceof String) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        setResult(SyncManager.getInstance().isSyncActive(account, providerName));
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Answers the pending-state query for both isSyncPending and isSyncPendingAsUser from
     * SyncManager, only for allowed account types.
     */
    private static class IsSyncPendingHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1) {
                Object argument = args[0];
                Object argument2 = args[1];
                if (argument instanceof Account && argument2 instanceof String) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        setResult(SyncManager.getInstance().isSyncPending(account, providerName));
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Needs at least three arguments: an Account, an authority and an extras Bundle. With two or
     * fewer, wrong types, or a disallowed account type, the call falls through to the inherited
     * beforeInvoke.
     */
    private static class RemovePeriodicSyncHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2) {
                Object argument = args[0];
                Object argument2 = args[1];
                Object argument3 = args[2];
                if (argument instanceof Account && argument2 instanceof String && argument3 instanceof Bundle) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;
                    Bundle extras = (Bundle) argument3;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        SyncManager.getInstance().removePeriodicSync(account, providerName, extras);
                        setResult(null);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Unregisters the observer from SyncManager with no policy check, mirroring
     * AddStatusChangeListenerHandler; any first argument that is not an observer falls through.
     */
    private static class RemoveStatusChangeListenerHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0) {
                Object argument = args[0];
                if (argument instanceof ISyncStatusObserver) {
                    ISyncStatusObserver callback = (ISyncStatusObserver) argument;
                    SyncManager.getInstance().removeStatusChangeListener(callback);
                    setResult(null);
                    return true;
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Index 2 must be an Integer here; a Boolean or any other type in that slot sends the call to
     * the inherited beforeInvoke.
     */
    private static class SetIsSyncableHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2) {
                Object argument = args[0];
                Object argument2 = args[1];
                Object argument3 = args[2];
                if (argument instanceof Account && argument2 instanceof String && argument3 instanceof Integer) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;
                    // The Integer is unboxed to int and forwarded unchanged; this handler puts no
                    // range on the value.
                    int syncable = (Integer) argument3;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        SyncManager.getInstance().setIsSyncable(account, providerName, syncable);
                        setResult(null);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Mirrors SetIsSyncableHandler but takes a Boolean at index 2. For allowed accounts that
     * Boolean is passed to SyncManager as the auto-sync flag for the account and authority.
     */
    private static class SetSyncAutomaticallyHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2) {
                Object argument = args[0];
                Object argument2 = args[1];
                Object argument3 = args[2];
                if (argument instanceof Account && argument2 instanceof String && argument3 instanceof Boolean) {
                    Account account = (Account) argument;
                    String providerName = (String) argument2;
                    boolean sync = (Boolean) argument3;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        SyncManager.getInstance().setSyncAutomatically(account, providerName, sync);
                        setResult(null);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Handles sync and syncAsUser, whose only argument read is a SyncRequest. The account is not a
     * direct argument, so it is pulled out of the request before the policy check. A request
     * without an account, or whose account type is rejected, is passed to the inherited
     * beforeInvoke.
     */
    private static class SyncHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0) {
                Object argument = args[0];
                if (argument instanceof SyncRequest) {
                    // Reads the request's mAccountToSync field through a reflection accessor; the
                    // value can be null, which the next check covers.
                    Account account = com.melvabex.sandbox.r.android.content.SyncRequest.mAccountToSync.get(argument);
                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (account != null && accountPolicy.isAccountAllowed(account.type)) {
                        SyncManager.getInstance().sync((SyncRequest) args[0]);
                        setResult(null);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Covers cancelSync and cancelSyncAsUser, with the Account at index 0 and the authority at
     * index 1. For an allowed account the cancel goes to SyncManager and null is returned.
     */
    private static class CancelSyncHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 1) {
                Object argument = args[0];
                Object argument2 = args[1];
                if (argument instanceof Account && argument2 instanceof String) {
                    Account account = (Account) argument;
                    String authority = (String) argument2;

                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        SyncManager.getInstance().cancelSync(account, authority);
                        setResult(null);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Needs an Account, an authority and an extras Bundle in the first three slots. For allowed
     * accounts the sync request is passed to SyncManager and the call is answered with null.
     */
    private static class RequestSyncHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 2) {
                Object argument = args[0];
                Object argument2 = args[1];
                Object argument3 = args[2];
                if (argument instanceof Account && argument2 instanceof String && argument3 instanceof Bundle) {
                    Account account = (Account) argument;
                    String authority = (String) argument2;
                    Bundle extras = (Bundle) argument3;
                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (accountPolicy.isAccountAllowed(account.type)) {
                        SyncManager.getInstance().requestSync(account, authority, extras);
                        setResult(null);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Uses the same account extraction as SyncHandler, but the SyncRequest goes to
     * SyncManager.cancelRequest instead.
     */
    private static class CancelRequestHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0) {
                Object argument = args[0];
                if (argument instanceof SyncRequest) {
                    Account account = com.melvabex.sandbox.r.android.content.SyncRequest.mAccountToSync.get(argument);
                    AccountPolicy accountPolicy = AccountPolicy.getInstance();
                    if (account != null && accountPolicy.isAccountAllowed(account.type)) {
                        SyncManager.getInstance().cancelRequest((SyncRequest) args[0]);
                        setResult(null);
                        return true;
                    }
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Any call with at least one argument is answered here. args[0] must be a Boolean, because it
     * is cast and unboxed directly, and no account policy applies because no account is involved.
     */
    private static class SetMasterSyncAutomaticallyHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0) {
                boolean flag = (Boolean) args[0];
                SyncManager.getInstance().setMasterSyncAutomatically(flag);
                setResult(null);
                return true;
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Always answers from SyncManager, for both the plain and AsUser names, and never reads the
     * arguments.
     */
    private static class GetMasterSyncAutomaticallyHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            setResult(SyncManager.getInstance().getMasterSyncAutomatically());
            return true;
        }
    }

    /**
     * Registered only for getSyncAdapterPackagesForAuthorityAsUser. It reads just the authority at
     * index 0, so no account policy is consulted.
     */
    private static class GetSyncAdapterPackagesHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length > 0) {
                Object argument = args[0];
                if (argument instanceof String) {
                    String authority = (String) argument;
                    setResult(SyncManager.getInstance().getSyncAdapterPackages(authority));
                    return true;
                }
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Array length selects the path. Five or more arguments are answered here after
     * SyncManager.notifyChange. One to four arguments return false with no result set. Null or
     * empty arrays go to the inherited beforeInvoke.
     */
    private static class NotifyChangeHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length >= 5) {
                // Index 5 exists only in arrays of six or more elements. For example, a
                // six-element array has args[5] overwritten, while a five-element array is passed
                // on as is.
                if (args.length >= 6) {
                    // 固定 targetSdkVersion 参数
                    args[5] = 22;
                }
                SyncManager.getInstance().notifyChange(args);
                setResult(null);
                return true;
            } else if (args != null && args.length > 0) {
                return false;
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Records the observer in SyncManager but sets no result, so the call still continues to the
     * inherited beforeInvoke. Since args is the same array, the value written at index 4 goes
     * along with it.
     */
    private static class RegisterContentObserverHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length >= 4) {
                // Index 4 is changed only when there are five or more arguments; a four-argument
                // call is forwarded unchanged.
                if (args.length >= 5) {
                    // 固定 targetSdkVersion 参数
                    args[4] = 22;
                }
                SyncManager.getInstance().registerContentObserver(args);
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * Tells SyncManager about the unregister for any non-empty argument array, then always defers
     * to the inherited beforeInvoke without setting a result.
     */
    private static class UnregisterContentObserverHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            if (args != null && args.length >= 1) {
                SyncManager.getInstance().unregisterContentObserver(args);
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }

    /**
     * getCache and putCache share NullResultHandler's behavior; these subclasses add nothing to
     * it.
     */
    private static class GetCacheHandler extends NullResultHandler {
    }

    private static class PutCacheHandler extends NullResultHandler {
    }

    /**
     * Ignores the method and the arguments and answers every call with null.
     */
    private static class NullResultHandler extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            setResult(null);
            return true;
        }
    }
}
