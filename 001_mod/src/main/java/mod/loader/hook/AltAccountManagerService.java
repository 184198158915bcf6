/*
 * Keeps a per-user store of sandbox accounts, persists it as a marshalled Parcel in accounts.ini,
 * and answers account-manager binder calls against that store mixed with the host's own accounts.
 * Authenticators are found by querying services from two sources into an AuthenticatorCache and
 * are resolved per user by findAuthenticator. Calls that need the authenticator create an
 * AuthSession subclass, which binds the service, runs its start on connect and relays the result
 * Bundle to the caller. start() must run after construction: it fills the authenticator maps
 * before loading the file, because loading drops accounts whose type has no authenticator. Package
 * lifecycle callbacks rescan authenticators and prune accounts, and most changes rewrite the whole
 * file.
 */
package mod.loader.hook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.ArgLogger;
import com.melvabex.sandbox.r.com.android.internal.R_ALT;
import com.melvabex.sandbox.s.acc.AccountWrapper;
import com.melvabex.sandbox.s.acc.AltAccount;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.NotificationDispatcher;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mod.loader.armv8a.IntentRemapper;

import org.xmlpull.v1.XmlPullParser;

/**
 * Two monitors guard the shared state. accountsByUser is locked around most account reads and
 * writes, and tokenCache is locked around the custom-token cache. setAccountPassword takes them
 * one after the other, never nested.
 */
public class AltAccountManagerService extends AltAccountManager.Stub implements SyncStatusListener, ObserverCallback {

    /**
     * 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms. maybeSendCheckin uses it as the minimum gap
     * between unforced checkin broadcasts.
     */
    private static final long TWELVE_HOURS = 43200000;

    /**
     * installed is filled from the host PackageManager by scanInstalledAuthenticators, and remote
     * from the package policy by scanVisibleAuthenticators. Both are keyed by account type, so a
     * later scan that finds the same type replaces the earlier entry.
     */
    private static class AuthenticatorCache {
        Map<String, AuthenticatorInfo> installed = new HashMap<>();
        Map<String, AuthenticatorInfo> remote = new HashMap<>();
    }

    /**
     * Pairs the parsed description with the service that declared it. serviceInfo supplies the
     * package and class used for binding, for notification ownership and for pruning accounts when
     * that package changes.
     */
    static class AuthenticatorInfo {
        public AuthenticatorDescription description;
        public ServiceInfo serviceInfo;

        public AuthenticatorInfo(AuthenticatorDescription authenticatorDescription, ServiceInfo serviceInfo) {
            this.description = authenticatorDescription;
            this.serviceInfo = serviceInfo;
        }
    }

    private AltServiceManager service;
    private Context context;
    private AccountManager accountManager;
    private SandboxPackageService packagePolicy;
    private NotificationManager notificationManager;
    private NotificationDispatcher notifier;
    private AuthenticatorCache authenticatorCache;
    /**
     * Maps userId to that user's stored accounts. It also serves as the lock object for account
     * changes, and the session classes lock it through getAccountsByUser. Lists emptied by
     * removeAccountsOfPackage are removed from the array; other removals leave an empty list in
     * place.
     */
    private SparseArray<List<AltAccount>> accountsByUser;
    /**
     * Holds each live session under its toString() key. The AuthSession constructor adds the
     * entry, and close removes it; the result of that removal is how close makes sure it runs only
     * once.
     */
    private LinkedHashMap<String, AuthSession> activeSessions;
    /**
     * Cache for authenticators with customTokens, queried by findCachedToken and filled by
     * cacheAuthToken. Because TokenCacheEntry equality ignores token and expiry, at most one entry
     * exists per key.
     */
    private LinkedList<TokenCacheEntry> tokenCache;
    /**
     * Wall-clock milliseconds of the last checkin broadcast. It is written as the trailing long of
     * accounts.ini and read back after the account records.
     */
    private long lastCheckinTime;

    public AltAccountManagerService(Context context, AltServiceManager service, SandboxPackageService packagePolicy) {
        this.context = context;
        this.service = service;
        this.packagePolicy = packagePolicy;

        // The host AccountManager is consulted by listAccounts and getAuthenticatorTypes2 for
        // accounts and types outside the sandbox store.
        accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifier = service.getNotificationManager();
        authenticatorCache = new AuthenticatorCache();
        accountsByUser = new SparseArray<>();
        activeSessions = new LinkedHashMap<>();
        tokenCache = new LinkedList<>();
        lastCheckinTime = 0;

        // Registers the accounts-changed action with the package policy before any call can
        // trigger sendAccountsChangedBroadcast.
        packagePolicy.addSharedAction(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
    }

    /**
     * Order matters here. resetAuthenticators fills both maps first, because loadAccountsFromFile
     * keeps only accounts whose type is found in them. The listeners are registered only after the
     * state is loaded.
     */
    public void start() {
        resetAuthenticators();
        loadAccountsFromFile();
        packagePolicy.addSyncStatusListener(this);
        packagePolicy.addObserverCallback(this);
    }

    /**
     * Returns false for a null account or when an account with the same user, name and type
     * already exists. Otherwise it creates the record, stores the password, saves, broadcasts and
     * reports the account type to the service manager.
     */
    private boolean insertAccount(int userId, final Account account, final String password, Bundle extras, boolean visible) {
        if (account == null)
            return false;

        synchronized (accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account.name, account.type);

            if (altAccount != null) {
                /* do not allow inserting duplicate accounts */
                ArgLogger.logA("insertAccountIntoDatabase: ", account, ", skipping since the account already exists");
                return false;
            }

            altAccount = new AltAccount(userId, account);
            altAccount.password = password;

            if (extras != null) {
                Object val;
                // Only String values are copied into userData; other value types are dropped. For
                // example, extras {"a":"x", "b":5} keep only "a" → "x".
                for (String key : extras.keySet()) {
                    val = extras.get(key);
                    if (val instanceof String) altAccount.userData.put(key, (String)val);
                }
            }

            // Creates the user's list on first insert, so a user with no accounts has no entry in
            // accountsByUser.
            List<AltAccount> userAccounts = accountsByUser.get(userId);

            if (userAccounts == null) {
                userAccounts = new ArrayList<>();
                accountsByUser.put(userId, userAccounts);
            }

            userAccounts.add(altAccount);

            // sendAccountsChangedBroadcast forces a checkin, which sets lastCheckinTime and saves
            // again. As a result, the file is written twice per insert.
            saveAccountsToFile();
            sendAccountsChangedBroadcast(userId);
            service.notifyPackageAdded(altAccount.type);
            return true;
        }
    }

    @RequiresApi(api = 26)
    private boolean insertAccountWithVisibility(int userId, Account account, String password, Bundle extras, boolean visible, Map<String, Integer> visibility) {
        if (account == null)
            return false;

        synchronized (accountsByUser) {
            AltAccount altAccount = findAltAccount(userId, account.name, account.type);

            if (altAccount != null) {
                /* do not allow inserting duplicate accounts */
                ArgLogger.logA("insertAccountIntoDatabase: ", account, ", skipping since the account already exists");
                return false;
            }

            altAccount = new AltAccount(userId, account);
            altAccount.password = password;

            if (extras != null) {
                Object val;
                for (String key : extras.keySet()) {
                    val = extras.get(key);
                    if (val instanceof String) altAccount.userData.put(key, (String)val);
                }
            }

            List<AltAccount> userAccounts = accountsByUser.get(userId);

            if (userAccounts == null) {
                userAccounts = new ArrayList<>();
                accountsByUser.put(userId, userAccounts);
            }

            // The changed flag that applyVisibility returns is not needed here, because the record
            // is new and is always saved.
            applyVisibility(userId, altAccount, visibility);
            userAccounts.add(altAccount);

            saveAccountsToFile();
            sendAccountsChangedBroadcast(userId);
            service.notifyPackageAdded(altAccount.type);

            return true;
        }
    }

    /**
     * The tag and the notification id 256 must match those used in postSigninNotification,
     * otherwise the cancel misses. The SandboxConfig flag selects the same channel that posting
     * used.
     */
    private void cancelSigninNotification(int userId, Account account) {
        final String tag = buildNotificationTag(userId, account);

        if (SandboxConfig.useNotificationDispatcher) {
            notifier.cancelRecord(userId, getAuthenticatorPackage(account), 256, tag);
        } else {
            notificationManager.cancel(tag, 256);
        }
    }

    private void touchAccount(Account account) {
    }

    /**
     * These static accessors let the session classes reach private state and methods of this
     * service. getAccountsByUser returns the live array, so callers must hold its monitor while
     * touching it.
     */
    static AltServiceManager getService(AltAccountManagerService instance) {
        return instance.service;
    }

    static Context getContext(AltAccountManagerService instance) {
        return instance.context;
    }

    static LinkedHashMap getActiveSessions(AltAccountManagerService instance) {
        return instance.activeSessions;
    }

    static void cancelAccountNotification(AltAccountManagerService instance, int userId, Account account) {
        instance.cancelSigninNotification(userId, account);
    }

    static void postAccountNotification(AltAccountManagerService instance, int userId, Account account, CharSequence description, Intent intent, String targetPackage) {
        instance.postSigninNotification(userId, account, description, intent, targetPackage);
    }

    static AltAccount findAltAccountForSession(AltAccountManagerService instance, int userId, String name, String type) {
        return instance.findAltAccount(userId, name, type);
    }

    static boolean removeAccountForSession(AltAccountManagerService instance, int userId, Account account) {
        return instance.removeAccountIfPresent(userId, account);
    }

    static void saveAccountsNow(AltAccountManagerService instance) {
        instance.saveAccountsToFile();
    }

    static void cacheAuthTokenForSession(AltAccountManagerService instance, int userId, Account account, String accountType, String authTokenType, String token, long expires) {
        instance.cacheAuthToken(userId, account, accountType, authTokenType, token, expires);
    }

    static SparseArray getAccountsByUser(AltAccountManagerService instance) {
        return instance.accountsByUser;
    }

    /**
     * Routes the sign-in intent through IntentRemapper with the user and the authenticator's
     * package, so the notification launches it inside the sandbox.
     */
    private Intent createSigninIntent(int userId, Intent intent, String targetPackage) {
        return IntentRemapper.wrapWithSelector(userId, 2, intent, targetPackage);
    }

    /**
     * Builds a warning notification whose tap opens the authenticator's intent. It posts it either
     * through the dispatcher, attributed to the authenticator package, or directly under the same
     * tag and id 256.
     */
    private void postSigninNotification(int userId, Account account, CharSequence description, Intent intent, String targetPackage) {
        final String tag = buildNotificationTag(userId, account);
        // Adding the tag as a category makes intents for different accounts differ under
        // Intent.filterEquals. Without it, the shared request code 0 would let FLAG_CANCEL_CURRENT
        // replace one account's PendingIntent with another's.
        intent.addCategory(tag);

        final String title = String.format("Signin error for %1$s", account.name);
        final PendingIntent pending = PendingIntent.getActivity(context, 0, createSigninIntent(userId, intent, targetPackage), PendingIntent.FLAG_CANCEL_CURRENT);

        // The old Notification constructor plus setLatestEventInfo, called through the invoke
        // wrapper, fills icon, title, text and content intent without a builder.
        final Notification notification = new Notification(android.R.drawable.stat_sys_warning, null, 0);
        com.melvabex.sandbox.r.android.app.Notification.setLatestEventInfo.invoke(notification, context, title, description, pending);

        if (SandboxConfig.useNotificationDispatcher) {
            notifier.postRecord(userId, getAuthenticatorPackage(account), 256, tag, notification, null, null);
        } else {
            notificationManager.notify(tag, 256, notification);
        }
    }

    private AltAccount lookupAltAccount(int userId, Account account) {
        return findAltAccount(userId, account.name, account.type);
    }

    /**
     * Linear scan of the user's list matching both name and type. It does not lock itself, so
     * callers hold accountsByUser. TextUtils.equals treats two nulls as equal.
     */
    private AltAccount findAltAccount(int userId, String name, String type) {
        List<AltAccount> userAccounts = accountsByUser.get(userId);

        if (userAccounts == null) {
            return null;
        } else {
            AltAccount altAccount;
            for (int i = 0; i < userAccounts.size(); i++) {
                altAccount = userAccounts.get(i);

                if (TextUtils.equals(altAccount.name, name) && TextUtils.equals(altAccount.type, type))
                    return altAccount;
            }
        }

        return null;
    }

    /**
     * Merges two sources into one list. Host accounts are included only when their type has no
     * sandbox authenticator for this user, so a sandbox authenticator hides host accounts of its
     * type. Stored sandbox accounts follow. An empty or null type means all types. With alt set,
     * elements are AccountWrapper, and host ones carry fromHost=true.
     */
    private List listAccounts(int userId, String type, boolean alt) {
        List accounts = new ArrayList();
        Account[] visibleAccounts;

        if (TextUtils.isEmpty(type)) {
            visibleAccounts = accountManager.getAccounts();
        } else {
            visibleAccounts = accountManager.getAccountsByType(type);
        }

        if (visibleAccounts != null) {
            int total = visibleAccounts.length;

            for (int i = 0; i < total; i++) {
                final Account visibleAccount = visibleAccounts[i];

                // Rechecks the type even after getAccountsByType, so the host branch and the
                // stored branch apply the same filter.
                if (TextUtils.isEmpty(type) || TextUtils.equals(type, visibleAccount.type)) {
                    // Example: with a sandbox authenticator for type "t", a host account of type
                    // "t" is skipped, while a host account of type "u" with no sandbox
                    // authenticator is returned.
                    if (!isAccountTypeSupported(userId, visibleAccount.type)) {
                        if (alt) {
                            AccountWrapper wrapper = new AccountWrapper(visibleAccount.name, visibleAccount.type);
                            wrapper.fromHost = true;
                            accounts.add(wrapper);
                        } else {
                            accounts.add(visibleAccount);
                        }
                    }
                }
            }
        }

        // Stored accounts are read under the lock, so a concurrent insert or removal cannot modify
        // the list during iteration.
        synchronized (accountsByUser) {
            List<AltAccount> userAccounts = accountsByUser.get(userId);

            if (userAccounts != null) {
                for (AltAccount altAccount : userAccounts) {
                    if (TextUtils.isEmpty(type) || TextUtils.equals(type, altAccount.type)) {
                        accounts.add(alt ?
                                new AccountWrapper(altAccount.name, altAccount.type) :
                                new Account(altAccount.name, altAccount.type)
                        );
                    }
                }
            }
        }

        return accounts;
    }

    /**
     * The remote entry wins when the package policy reports its package installed for this user.
     * Otherwise the installed entry is used when the policy has its package. A null return makes
     * callers reply "account.type does not exist", or count the type as unsupported.
     */
    private AuthenticatorInfo findAuthenticator(int userId, String type) {
        final AuthenticatorInfo installed, remote;

        synchronized (authenticatorCache) {
            installed = authenticatorCache.installed.get(type);
            remote = authenticatorCache.remote.get(type);
        }

        if (remote != null) {
            if (packagePolicy.isPackageInstalled(userId, remote.description.packageName))
                return remote;
        }

        if (installed != null) {
            if (packagePolicy.hasPackage(userId, installed.description.packageName))
                return installed;
        }

        return null;
    }

    /**
     * Checks installed before remote, the reverse of findAuthenticator. It falls back to this
     * app's own package, so notification calls always get a non-null owner.
     */
    private String getAuthenticatorPackage(Account account) {
        AuthenticatorInfo info = authenticatorCache.installed.get(account.type);

        if (info == null) {
            info = authenticatorCache.remote.get(account.type);
        }

        return (info != null) ? info.serviceInfo.packageName : context.getPackageName();
    }

    /**
     * Example: user 0, account "a@b" of type "t" gives "0_a@b_t". Both post and cancel derive the
     * tag here.
     */
    private static final String buildNotificationTag(int userId, Account account) {
        return String.format("%1$d_%2$s_%3$s", userId, account.name, account.type);
    }

    /**
     * These are the two legacy visibility marker keys. applyVisibility accepts them without the
     * package checks it applies to ordinary package keys.
     */
    @RequiresApi(api = 26)
    private boolean isLegacyVisibilityKey(String key) {
        return "android:accounts:key_legacy_visible".equals(key) || "android:accounts:key_legacy_not_visible".equals(key);
    }

    /**
     * The file layout is: int version, int count, count AltAccount records, then the long
     * lastCheckinTime. It must stay in step with saveAccountsToFile. The in-memory state is
     * cleared only when the file exists.
     */
    private void loadAccountsFromFile() {
        final File file = VirtualPackageManager.getDataFile("accounts.ini");

        /* nothing to load */
        if (!file.exists()) return;

        // State is cleared before reading. A short read or an exception therefore leaves the
        // accounts and cache empty, or only partly refilled, rather than stale.
        accountsByUser.clear();
        tokenCache.clear();

        final Parcel parcel = Parcel.obtain();

        try {
            final FileInputStream stream = new FileInputStream(file);
            final int size = (int)file.length();
            final byte[] buffer = new byte[size];
            final int read = stream.read(buffer);
            stream.close();

            // A read that returns fewer bytes than the file length abandons the load without
            // unmarshalling.
            if (read != size) return;

            boolean changed = false;
            parcel.unmarshall(buffer, 0, size);
            parcel.setDataPosition(0);

            // The version is passed to AltAccount.readFromParcel so older record layouts can still
            // be read.
            final int version = parcel.readInt();
            final int total = parcel.readInt();
            AltAccount entry;

            for (int i = 0; i < total; i++) {
                entry = AltAccount.readFromParcel(parcel, version);

                /* remove outdated entries on loading */
                AuthenticatorInfo info = authenticatorCache.installed.get(entry.type);

                // Accounts whose type has no authenticator in either map, or whose authenticator
                // package the policy does not have for that user, are not restored. changed then
                // makes the file rewrite without them.
                if (info == null) {
                    info = authenticatorCache.remote.get(entry.type);
                }

                if (info == null || !packagePolicy.hasPackage(entry.userId, info.serviceInfo.packageName)) {
                    changed = true;
                } else {
                    List<AltAccount> userAccounts = accountsByUser.get(entry.userId);

                    if (userAccounts == null) {
                        userAccounts = new ArrayList<>();
                        accountsByUser.put(entry.userId, userAccounts);
                    }

                    userAccounts.add(entry);
                }

                // On API 26 and up, a file older than version 1 is rewritten in the current format
                // right after its last record. lastCheckinTime is reset to 0, and the trailing
                // long is not read. With a count of 0 the loop never runs, so this path is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (version < 1 && i == total - 1) {
                        lastCheckinTime = 0;
                        saveAccountsToFile();
                        return;
                    }
                }
            }

            // Reached only after all records are consumed; the checkin time sits after the last
            // record.
            lastCheckinTime = parcel.readLong();

            if (changed) saveAccountsToFile();
        } catch (Exception e) {
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Holds the cache lock across clearing and both full scans (a null package means every
     * package), so lookups never see the maps half rebuilt.
     */
    private void resetAuthenticators() {
        synchronized (authenticatorCache) {
            authenticatorCache.installed.clear();
            authenticatorCache.remote.clear();

            scanInstalledAuthenticators(null);
            scanVisibleAuthenticators(null);
        }
    }

    /**
     * For each resolved service it reads the authenticator meta-data XML, moves to the first start
     * tag, requires the authenticator attributes element and parses a description. The result is
     * stored by account type. Services whose package the policy reports as compatible are skipped.
     */
    private void parseAuthenticators(List<ResolveInfo> resolveList, Map<String, AuthenticatorInfo> output, ResourceProvider resources) {
        if (resolveList == null)
            return;

        for (ResolveInfo resolveInfo : resolveList){
            // Skipping here leaves such packages out of this map entirely.
            if (resolveInfo.serviceInfo != null && packagePolicy.isPackageCompatible(resolveInfo.serviceInfo.packageName))
                continue;

            XmlPullParser parser = null;

            try {
                // A service without the meta-data yields a null parser and is skipped. Any
                // exception is caught per service, so one broken package does not stop the scan.
                parser = resources.loadXmlMetaData(context, resolveInfo.serviceInfo, AccountManager.AUTHENTICATOR_META_DATA_NAME);
                if (parser == null) continue;

                AttributeSet attributeSet = Xml.asAttributeSet(parser);
                int type;

                // Stops at the first start tag or at the end of the document. At the end,
                // getName() is null, the name check fails and nothing is stored.
                do {
                    type = parser.next();

                    if (type == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                } while (type != XmlPullParser.START_TAG);

                if (AccountManager.AUTHENTICATOR_ATTRIBUTES_NAME.equals(parser.getName())) {
                    Resources authenticatorResources = resources.getResourcesForApplication(context, resolveInfo.serviceInfo.applicationInfo);
                    AuthenticatorDescription description = parseAuthenticatorDescription(authenticatorResources, resolveInfo.serviceInfo.packageName, attributeSet);

                    // Descriptions with an empty account type come back null from
                    // parseAuthenticatorDescription and are not stored.
                    if (description != null)
                        output.put(description.type, new AuthenticatorInfo(description, resolveInfo.serviceInfo));
                }
            } catch (Exception e) {
                /* don't care */
            }
        }
    }

    /**
     * With a target package, only that package's services are queried. Packages the policy reports
     * as compatible return at once. Results go into the remote map, with resources loaded through
     * ServiceResourceLoader.
     */
    private void scanVisibleAuthenticators(String targetPackage) {
        Intent queryIntent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);

        if (!TextUtils.isEmpty(targetPackage)) {
            if (packagePolicy.isPackageCompatible(targetPackage)) {
                return;
            }

            queryIntent.setPackage(targetPackage);
        }

        try {
            // The policy is queried with user -1 and GET_META_DATA, so parseAuthenticators can
            // read each service's meta-data.
            List resolveList = packagePolicy.queryIntentServices(-1, null, queryIntent, null, PackageManager.GET_META_DATA);
            parseAuthenticators(resolveList, authenticatorCache.remote, new ServiceResourceLoader());
        } catch (Exception e) {
        }
    }

    /**
     * Queries the host PackageManager, optionally for one package, into the installed map, using
     * DefaultResourceProvider for resources. Failures are swallowed and leave the map as it was.
     */
    private void scanInstalledAuthenticators(String targetPackage) {
        Intent queryIntent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);

        if (!TextUtils.isEmpty(targetPackage))
            queryIntent.setPackage(targetPackage);

        try {
            List resolveList = context.getPackageManager().queryIntentServices(queryIntent, PackageManager.GET_META_DATA);
            parseAuthenticators(resolveList, authenticatorCache.installed, new DefaultResourceProvider());
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * A RemoteException from a dead caller is ignored, so the reply is simply lost.
     */
    private void sendResult(IAccountManagerResponse response, Bundle result) {
        ArgLogger.logA(" <AltAccountManager> calling onResult() on response ", response);

        try {
            response.onResult(result);
        } catch (RemoteException e) {
        }
    }

    /**
     * Reads the AccountAuthenticator attributes through the R_ALT mirror of the internal styleable
     * ids. Missing resource ids default to 0 and customTokens to false.
     */
    private AuthenticatorDescription parseAuthenticatorDescription(Resources resources, String packageName, AttributeSet attibutes) {
        final TypedArray array = resources.obtainAttributes(attibutes, R_ALT.styleable.AccountAuthenticator.get());

        try {
            final String accountType = array.getString(R_ALT.styleable.AccountAuthenticator_accountType.get());
            final int labelId = array.getResourceId(R_ALT.styleable.AccountAuthenticator_label.get(), 0);
            final int iconId = array.getResourceId(R_ALT.styleable.AccountAuthenticator_icon.get(), 0);
            final int smallIconId = array.getResourceId(R_ALT.styleable.AccountAuthenticator_smallIcon.get(), 0);
            final int preferencesId = array.getResourceId(R_ALT.styleable.AccountAuthenticator_accountPreferences.get(), 0);
            final boolean customTokens = array.getBoolean(R_ALT.styleable.AccountAuthenticator_customTokens.get(), false);

            // An empty or missing account type returns null; the finally block still recycles the
            // TypedArray.
            if (TextUtils.isEmpty(accountType)) {
                return null;
            }

            return new AuthenticatorDescription(accountType, packageName, labelId, iconId, smallIconId, preferencesId, customTokens);
        } finally {
            array.recycle();
        }
    }

    /**
     * The needle is built without a token, since TokenCacheEntry equality ignores token and
     * expiry. The scan also purges expired entries as it goes.
     */
    private String findCachedToken(int userId, Account account, String accountType, String authTokenType) {
        final TokenCacheEntry needle = new TokenCacheEntry(userId, account, accountType, authTokenType);
        TokenCacheEntry cacheEntry, match = null;
        final long now = System.currentTimeMillis();

        // The whole list is walked even after a match, so expired entries are always purged and
        // the last equal entry wins.
        synchronized (tokenCache) {
            /* search for cached token and purge outdated entries */
            for (int i = 0; i < tokenCache.size(); i++) {
                cacheEntry = tokenCache.get(i);

                // An expiry of 0 or below never expires. A positive expiry earlier than now is
                // dropped.
                if (cacheEntry.expiryTime > 0 && cacheEntry.expiryTime < now) {
                    tokenCache.remove(i);
                    // Stepping i back after a removal makes the next pass examine the element that
                    // shifted into index i. Example: [expired A, B] removes A at 0, i goes to -1
                    // and then 0, and B is checked.
                    i--;
                    continue;
                }

                if (cacheEntry.equals(needle)) {
                    match = cacheEntry;
                }
            }
        }

        return match != null ? match.token : null;
    }

    /**
     * Removes the stored record and broadcasts the change. It returns false when the account is
     * not stored for this user. An emptied list stays in the array.
     */
    private boolean removeAccountIfPresent(int userId, Account account) {
        synchronized (accountsByUser) {
            boolean result = false;
            final AltAccount altAccount = lookupAltAccount(userId, account);

            if (altAccount != null) {
                accountsByUser.get(userId).remove(altAccount);
                sendAccountsChangedBroadcast(userId);
                saveAccountsToFile();
                result = true;
            }

            return result;
        }
    }

    /**
     * Callers hold accountsByUser. packageEnabled is the policy's installed state of targetPackage
     * for this user, and accounts are examined only when it equals visible. The type is then
     * looked up in remote (visible) or installed, and the account goes when no authenticator
     * exists there. Without explicit, accounts whose authenticator belongs to targetPackage also
     * go. Example: onPackageStopped passes (false, false), so when the package is not installed
     * for the user, accounts served by its installed authenticator are dropped.
     */
    private boolean removeAccountsOfPackage(int userId, String targetPackage, boolean visible, boolean explicit) {
        boolean result = false;
        List<AltAccount> userAccounts = accountsByUser.get(userId);

        if (userAccounts != null) {
            AltAccount entry;

            for (int i = 0; i < userAccounts.size(); i++) {
                entry = userAccounts.get(i);
                final boolean packageEnabled = packagePolicy.isPackageInstalled(userId, targetPackage);

                if (visible == packageEnabled) {
                    Map<String, AuthenticatorInfo> collection = visible ? authenticatorCache.remote : authenticatorCache.installed;
                    AuthenticatorInfo myInfo;

                    synchronized (authenticatorCache) {
                        myInfo = collection.get(entry.type);
                    }

                    /* drop accounts without an authenticator, or of the given package unless explicit */
                    if (myInfo == null || !explicit && myInfo.serviceInfo.packageName.equals(targetPackage)) {
                        // Removing at i and then decrementing makes the next iteration re-check
                        // the same index.
                        userAccounts.remove(i--);
                        result = true;
                    }
                }

                // An emptied user is removed from the array. Callers iterate users from the
                // highest index down, so removing the current key does not shift the indices still
                // to visit.
                if (userAccounts.size() == 0) {
                    accountsByUser.remove(userId);
                }
            }
        }

        return result;
    }

    /**
     * The iterator's own remove is used, so the map can be changed during iteration without a
     * ConcurrentModificationException.
     */
    private void removeVisibleAuthenticators(String packageName) {
        /* remove all authenticators belonging to the package */
        synchronized (authenticatorCache) {
            Iterator<Map.Entry<String, AuthenticatorInfo>> iterator = authenticatorCache.remote.entrySet().iterator();

            while (iterator.hasNext()) {
                if (iterator.next().getValue().serviceInfo.packageName.equals(packageName)) {
                    iterator.remove();
                }
            }
        }
    }

    private void removeInstalledAuthenticators(String packageName) {
        /* remove all authenticators belonging to the package */
        synchronized (authenticatorCache) {
            Iterator<Map.Entry<String, AuthenticatorInfo>> iterator = authenticatorCache.installed.entrySet().iterator();

            while (iterator.hasNext()) {
                if (iterator.next().getValue().serviceInfo.packageName.equals(packageName)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Cancels any sign-in notification under the old name first, because its tag embeds the name.
     * It then renames the record, keeps previousName, saves, repoints token cache entries from the
     * old Account to the new one and broadcasts. Returns null when the account is not stored.
     */
    private Account renameAccountLocked(int userId, Account account, String newName) {
        cancelSigninNotification(userId, account);
        Account result = null;

        synchronized (accountsByUser) {
            final AltAccount entry = lookupAltAccount(userId, account);

            if (entry != null) {
                entry.previousName = entry.name;
                entry.name = newName;
                saveAccountsToFile();

                result = new Account(entry.name, entry.type);

                // Token cache entries hold Account objects. Without this loop, entries would keep
                // the old name and stop matching lookups for the renamed account.
                synchronized (tokenCache) {
                    for (TokenCacheEntry token : tokenCache) {
                        if (token.userId == userId && token.account.equals(account))
                            token.account = result;
                    }
                }

                sendAccountsChangedBroadcast(userId);
            }
        }

        return result;
    }

    @RequiresApi(api = 26)
    private boolean applyVisibility(int userId, AltAccount altAccount, Map<String, Integer> visibility) {
        boolean changed = false;

        if (visibility != null) {
            if (altAccount.visibility == null || altAccount.visibility.size() <= 0) {
                /* replace whole map */
                altAccount.visibility = new HashMap<>();
            }

            Integer val1, val2;

            // Keys that fail these checks are skipped, so unknown packages never enter the map.
            for (Object kv : visibility.entrySet()) {
                Map.Entry entry = (Map.Entry)kv;

                /* skip package state checks for internal markers */
                if (entry.getKey() == null || ((String)entry.getKey()).length() == 0 || (!isLegacyVisibilityKey((String)entry.getKey()) && !packagePolicy.hasPackage(userId, (String)entry.getKey()) && !packagePolicy.isPackageInstalled(userId, (String)entry.getKey())))
                    continue;

                val1 = (Integer)entry.getValue();
                val2 = altAccount.visibility.get(entry.getKey());

                /* apply only if changed */
                if (val1 != null && (val2 == null || !val1.equals(val2))) {
                    altAccount.visibility.put((String)entry.getKey(), val1);
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * Writes version 1, the number of accounts across all users, each record, then
     * lastCheckinTime. All users' lists are flattened, so per-user grouping is restored only from
     * each record's userId on load. Exceptions are swallowed.
     */
    private void saveAccountsToFile() {
        final File file = VirtualPackageManager.getDataFile("accounts.ini");

        Parcel parcel = Parcel.obtain();

        try {
            parcel.writeInt(1);

            List<AltAccount> correctAccounts = new ArrayList<>();

            for (int i = 0; i < accountsByUser.size(); i++) {
                List<AltAccount> list = accountsByUser.valueAt(i);
                if (list != null) correctAccounts.addAll(list);
            }

            parcel.writeInt(correctAccounts.size());

            for (int i = 0; i < correctAccounts.size(); i++) {
                correctAccounts.get(i).writeToParcel(parcel, 0);
            }

            // The trailing long must come last, because loadAccountsFromFile reads it after the
            // counted records.
            parcel.writeLong(lastCheckinTime);

            FileOutputStream stream = new FileOutputStream(file);
            stream.write(parcel.marshall());
            stream.close();
        } catch (Exception e) {
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Sends the change to the user's packages through the service manager and then forces a
     * checkin. The checkin saves the file again with the new timestamp.
     */
    private void sendAccountsChangedBroadcast(int userId) {
        Intent intent = new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
        ArgLogger.logA("<sendAccountsChangedBroadcastLocked> the accounts changed, sending broadcast of ", AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);
        service.sendBroadcastToPackage(userId, intent);
        maybeSendCheckin(userId, true);
    }

    @RequiresApi(api = 26)
    private boolean setAccountVisibility2(int userId, Account account, String packageName, int visibility) {
        boolean result = false;
        final boolean allowed = packagePolicy.hasPackage(userId, packageName) || packagePolicy.isPackageInstalled(userId, packageName);

        if (allowed) {
            synchronized (accountsByUser) {
                final AltAccount altAccount = lookupAltAccount(userId, account);

                if (altAccount != null) {
                    Map visibilityMap = altAccount.visibility;
                    if (visibilityMap == null) visibilityMap = new HashMap<>();

                    final Integer currentValue = (Integer)visibilityMap.get(packageName);

                    // currentValue is unboxed against the int parameter, so this compares values
                    // rather than Integer references.
                    if (currentValue == null || currentValue != visibility) {
                        visibilityMap.put(packageName, visibility);
                        altAccount.visibility = visibilityMap;
                        saveAccountsToFile();
                        /* notify */
                        sendAccountsChangedBroadcast(userId);
                    }

                    result = true;
                } else {
                    account.toString();
                }
            }
        }

        return result;
    }

    /**
     * Setting a password clears every stored auth token of the account and every token cache entry
     * for it. The broadcast follows only when the account was found. clearPassword passes null
     * here.
     */
    private void setAccountPassword(int userId, Account account, String password) {
        if (account == null)
            return;

        AltAccount altAccount;

        synchronized (accountsByUser) {
            altAccount = findAltAccount(userId, account.name, account.type);

            if (altAccount != null) {
                // Tokens are cleared before the password changes, so a later
                // getAuthTokenWithOptions misses the stored-token fast path and asks the
                // authenticator again.
                altAccount.authTokens.clear();
                altAccount.password = password;
                saveAccountsToFile();
            }
        }

        if (altAccount != null) {
            synchronized (tokenCache) {
                TokenCacheEntry cacheEntry;

                // The index is stepped back after each removal, so adjacent matching entries are
                // all removed.
                for (int i = 0; i < tokenCache.size(); i++) {
                    cacheEntry = tokenCache.get(i);

                    if (cacheEntry.userId == userId && account.equals(cacheEntry.account)) {
                        tokenCache.remove(i);
                        i--;
                    }
                }
            }

            synchronized (accountsByUser) {
                sendAccountsChangedBroadcast(userId);
            }
        }
    }

    /**
     * Example: {"a","b"} becomes "[a,b]", and null stays null. It is used only to build log text.
     */
    private static final String formatFeatures(String[] features) {
        return features != null ? "[" + TextUtils.join(",", features) + "]" : null;
    }

    private void maybeSendCheckin(int userId, boolean force) {
        final long now = System.currentTimeMillis();

        // Math.abs also fires when the clock has moved backwards by more than twelve hours. With
        // lastCheckinTime 0 the check always passes. The timestamp is saved before the checkin
        // broadcast goes out.
        if (force || Math.abs(now - lastCheckinTime) > TWELVE_HOURS) {
            lastCheckinTime = now;
            saveAccountsToFile();
            service.sendBroadcastToPackage(userId, new Intent("android.server.checkin.CHECKIN_NOW"));
        }
    }

    private void cacheAuthToken(int userId, Account account, String accountType, String authTokenType, String token, long expires) {
        final TokenCacheEntry cacheEntry = new TokenCacheEntry(userId, account, accountType, authTokenType, token, expires);

        // Removing by equals, which ignores token and expiry, before appending keeps one entry per
        // key and places the newest at the end.
        synchronized (tokenCache) {
            /* replace existing or append */
            tokenCache.remove(cacheEntry);
            tokenCache.add(cacheEntry);
        }
    }

    @Override
    public void getAccountsByTypeAndFeatures(int userId, IAccountManagerResponse response, String type, String[] features) {
        final int uid = Binder.getCallingUid();
        ArgLogger.logA("<getAccountsByFeatures>: accountType ", type, ", response ", response, ", features ", formatFeatures(features), ", caller's uid ", uid, ", pid ", Binder.getCallingPid());

        if (response == null) {
            throw new IllegalArgumentException("response is null");
        } else if (type == null) {
            throw new IllegalArgumentException("accountType is null");
        }

        final AuthenticatorInfo info = findAuthenticator(userId, type);

        if (info == null) {
            /* send empty list if no (matching) authenticator found */
            Bundle result = new Bundle();
            result.putParcelableArray("accounts", new Account[0]);

            try {
                response.onResult(result);
            } catch (RemoteException e) {
                //ignore
            }

            return;
        }

        // At this point the type has an authenticator, so getAccounts returns only stored accounts
        // of the type; host accounts of a supported type are excluded.
        if (features == null || features.length == 0) {
            final Account[] result = getAccounts(userId, type);
            final Bundle filtered = new Bundle();
            filtered.putParcelableArray("accounts", result);
            sendResult(response, filtered);
        } else {
            /* run the session */
            final GetAccountsByFeaturesSession featuresSession = new GetAccountsByFeaturesSession(response, userId, info, features, uid);
            featuresSession.startBind();
        }
    }

    @Override
    @RequiresApi(api = 26)
    public Map getAccountMapping(int userId, String targetPackage, String accountType) throws RemoteException {
        if (targetPackage == null) {
            throw new NullPointerException("packageName cannot be null");
        } else if (accountType == null) {
            throw new NullPointerException("accountType cannot be null");
        }

        final Map result = new LinkedHashMap();
        final Account[] accounts = getAccounts(userId, accountType);
        Integer val;

        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                final AltAccount altAccount = lookupAltAccount(userId, account);
                Map visibilityMap = altAccount != null ? altAccount.visibility : null;

                if (visibilityMap != null) {
                    val = (Integer)visibilityMap.get(targetPackage);
                    result.put(account, val != null ? val : AccountManager.VISIBILITY_VISIBLE);
                }
            }
        }

        return result;
    }

    @Override
    public boolean removeAccountExplicitly(int userId, Account account) {
        ArgLogger.logA("removeAccountExplicitly: ", account, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (account == null) {
            return false;
        }

        return removeAccountIfPresent(userId, account);
    }

    @Override
    public void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) {
        final int uid = Binder.getCallingUid();
        ArgLogger.logA("<hasFeatures> ", account, ", response ", response, ", features ", formatFeatures(features), ", caller's uid ", uid, ", pid ", Binder.getCallingPid());

        if (response == null) {
            throw new IllegalArgumentException("response is null");
        } else if (account == null) {
            throw new IllegalArgumentException("account is null");
        } else if (features == null) {
            throw new IllegalArgumentException("features is null");
        }

        // A missing authenticator is reported through onError with ERROR_CODE_BAD_ARGUMENTS rather
        // than by throwing, matching the other session entry points.
        final AuthenticatorInfo info = findAuthenticator(userId, account.type);

        if (info == null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
                /* ignore this */
            }

            return;
        }

        HasFeaturesSession featuresSession = new HasFeaturesSession(response, userId, account, info, features);
        featuresSession.startBind();
    }

    @Override
    public AccountWrapper[] getAccountsByType(int userId, String type) {
        final List result = listAccounts(userId, type, true);
        return (AccountWrapper[])result.toArray(new AccountWrapper[result.size()]);
    }

    @Override
    public String getPassword(int userId, Account account) {
        synchronized (accountsByUser) {
            final AltAccount altAccount = lookupAltAccount(userId, account);
            if (altAccount != null) {
                return altAccount.password;
            } else {
                return null;
            }
        }
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes2(int userId) {
        final AuthenticatorDescription[] visible = AccountManager.get(context).getAuthenticatorTypes();
        final List<AuthenticatorDescription> filtered = new ArrayList<>();

        for (AuthenticatorDescription description : visible) {
            if (isAccountTypeSupported(userId, description.type)) {
                filtered.add(description);
            }
        }

        return filtered.toArray(new AuthenticatorDescription[0]);
    }

    @Override
    public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType) {
        ArgLogger.logA("<renameAccount> ", account, " -> ", authTokenType, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        Account renamed = renameAccountLocked(userId, account, authTokenType);

        if (renamed == null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account does not exist");
            } catch (RemoteException e) {
                //ignore
            }

            return;
        }

        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, renamed.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, renamed.type);

        try {
            response.onResult(result);
        } catch (RemoteException e) {
            //ignore
        }
    }

    @Override
    public void onPackageStarted(String targetPackage) {
        removeInstalledAuthenticators(targetPackage);
        scanInstalledAuthenticators(targetPackage);

        synchronized (accountsByUser) {
            boolean changed = false;
            int size = accountsByUser.size();

            for (int i = size - 1; i >= 0; i--) {
                changed |= removeAccountsOfPackage(accountsByUser.keyAt(i), targetPackage, false, true);
            }

            /* clean-up only if anything has changed */
            if (changed) saveAccountsToFile();
        }
    }

    @Override
    public void setUserData(int userId, Account account, String key, String value) {
        ArgLogger.logA("<setUserData> ", account, ", key ", key, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (key == null) {
            throw new IllegalArgumentException("key is null");
        }

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        synchronized (accountsByUser) {
            final AltAccount entry = lookupAltAccount(userId, account);
            if (entry != null) {
                entry.userData.put(key, value);
                saveAccountsToFile();
            }
        }
    }

    /**
     * Copies the options so the caller's Bundle is not modified, and adds this app's package name.
     * It returns a started AccountFuture whose startRequest calls addAccount.
     * expectsActivityLaunch is true only when an activity was supplied.
     */
    public AccountManagerFuture<Bundle> startAddAccount(int userId, String accountType, String authTokenType, String[] requiredFeatures, Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        } else if (handler == null) {
            throw new IllegalArgumentException("handler is null");
        }

        final Bundle extras = new Bundle();

        if (options != null)
            extras.putAll(options);

        extras.putString(AccountManager.KEY_ANDROID_PACKAGE_NAME, context.getPackageName());

        /* start the future */
        return new AccountFuture(userId, activity, handler, callback) {
            @Override
            public void startRequest() throws RemoteException {
                AltAccountManagerService.this.addAccount(requestId, response, accountType, authTokenType, requiredFeatures, activity != null, extras);
            }
        }.start();
    }

    @Override
    public boolean isAccountTypeSupported(int userId, String type) {
        return findAuthenticator(userId, type) != null;
    }

    @Override
    public void onPackageAddedAsUser(int userId, String targetPackage, boolean visible) {
        if (visible) {
            scanVisibleAuthenticators(targetPackage);
        }
    }

    @Override
    public void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException {
        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        } else if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }

        GetAuthTokenLabelSession labelSession;

        AuthenticatorInfo info = findAuthenticator(userId, accountType);

        if (info == null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
                //ignore
            }

            return;
        }

        /* create work */
        labelSession = new GetAuthTokenLabelSession(this, response, userId, info, false /* expectsActivityLaunch */, false, null, false, accountType, authTokenType);
        /* run work */
        labelSession.startBind();
    }

    @Override
    public void onUserRemoved(int userId) {
        synchronized (accountsByUser) {
            accountsByUser.remove(userId);
            saveAccountsToFile();
        }
    }

    @Override
    public void onUserAdded(int userId) {

    }

    /**
     * Always sends a checkin, because force is true, under the accounts lock.
     */
    public void triggerCheckin(int userId) {
        synchronized (accountsByUser) {
            maybeSendCheckin(userId, true);
        }
    }

    @Override
    public void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures,
                           boolean expectsActivityLaunch, Bundle options) {
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        } else if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }

        options.putInt(AccountManager.KEY_CALLER_UID, Binder.getCallingUid());
        options.putInt(AccountManager.KEY_CALLER_PID, Binder.getCallingPid());

        AuthenticatorInfo info = findAuthenticator(userId, accountType);

        if (info == null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
                //ignore
            }

            return;
        }

        AddAccountSession sessionx = new AddAccountSession(this, response, userId, info,
                expectsActivityLaunch /* expectsActivityLaunch */,
                true /* stripAuthTokenFromResult */, null,
                false,
                true, authTokenType, requiredFeatures, options);

        sessionx.startBind();
    }

    @Override
    public String getPreviousName(int userId, Account account) {
        ArgLogger.logA("<getPreviousName> ", account, ", caller's uid ", Binder.getCallingUid(), ", pid " + Binder.getCallingPid());

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        synchronized (accountsByUser) {
            final AltAccount altAccount = lookupAltAccount(userId, account);
            return altAccount != null ? altAccount.previousName : null;
        }
    }

    @Override
    public void getAuthTokenWithOptions(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                                        boolean notifyOnAuthFailure, boolean expectsActivityLaunch, Bundle loginOptions) {
        ArgLogger.logA("<getAuthToken> ", account, ", response ", response, ", authTokenType ", authTokenType, ", notifyOnAuthFailure ", notifyOnAuthFailure, ", expectActivityLaunch ", expectsActivityLaunch, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }

        try {
            if (account == null) {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account is null");
                return;
            } else if (authTokenType == null) {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "authTokenType is null");
                return;
            }
        } catch (RemoteException e) {
            //ignore
            return;
        }

        /* look the authenticator up */
        AuthenticatorInfo info = findAuthenticator(userId, account.type);

        if (info == null) {
            /* no such authenticator installed */
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
                //ignore
            }

            return;
        }

        boolean customTokens = info.description.customTokens;
        final int uid = Binder.getCallingUid();
        final String packageName = loginOptions.getString(AccountManager.KEY_ANDROID_PACKAGE_NAME);

        loginOptions.putInt(AccountManager.KEY_CALLER_UID, uid);
        loginOptions.putInt(AccountManager.KEY_CALLER_PID, Binder.getCallingPid());

        if (notifyOnAuthFailure) {
            loginOptions.putBoolean("notifyOnAuthFailure", true);
        }

        // Authenticators without custom tokens are answered from the tokens stored on the account
        // record, with no binding.
        if (!customTokens) {
            /* look for cached token and return on hit */
            AltAccount existingEntry;
            String existingToken;

            synchronized (accountsByUser) {
                existingEntry = findAltAccount(userId, account.name, account.type);
            }

            existingToken = existingEntry != null ? existingEntry.authTokens.get(authTokenType) : null;

            if (existingToken != null) {
                Bundle tokenResult = new Bundle();
                tokenResult.putString(AccountManager.KEY_AUTHTOKEN, existingToken);
                tokenResult.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                tokenResult.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                /* auth token hit */
                sendResult(response, tokenResult);
                return;
            }
        }

        // The token type and the caller's package fill findCachedToken's accountType and
        // authTokenType slots. GetAuthTokenSession stores with the same order, so the effective
        // cache key is user, account, token type and package.
        if (customTokens) {
            String authToken;
            /* lookup from (userId, account, authTokenType, packageName) */
            authToken = findCachedToken(userId, account, authTokenType, packageName);

            if (authToken != null) {
                Bundle tokenResult = new Bundle();
                tokenResult.putString(AccountManager.KEY_AUTHTOKEN, authToken);
                tokenResult.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                tokenResult.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                /* auth token hit */
                sendResult(response, tokenResult);
                return;
            }
        }

        /* do the real search otherwise, create session, bind and run */
        GetAuthTokenSession session;

        // The session's authTokenType slot receives account.name, which AuthSession.onResult uses
        // as the name when it looks up the stored account. The requested token type travels
        // separately.
        session = new GetAuthTokenSession(this, response, userId, info, expectsActivityLaunch,
                false /* stripAuthToken */,
                account.name, false, loginOptions, account, authTokenType,
                notifyOnAuthFailure, customTokens, userId, packageName);

        session.startBind();
    }

    @Override
    public void onPackageAdded(String targetPackage) {
        scanInstalledAuthenticators(targetPackage);
    }

    @Override
    public void updateCredentials(int userId, IAccountManagerResponse response, Account account, Bundle extras, boolean expectsActivityLaunch) {
        final int uid = Binder.getCallingUid();
        ArgLogger.logA("<confirmCredentials> ", account, ", response ", response, ", expectActivityLaunch ", expectsActivityLaunch, ", caller's uid ", uid, ", pid ", Binder.getCallingPid());

        if (response == null) {
            throw new IllegalArgumentException("response is null");
        } else if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        AuthenticatorInfo info = findAuthenticator(userId, account.type);

        if (info == null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
                //ignore
            }

            return;
        }

        ConfirmCredentialsSession credentialsSession = new ConfirmCredentialsSession(this, response, userId, info,
                expectsActivityLaunch,
                true /* stripAuthToken */, account.name, true,
                true, account, extras);

        credentialsSession.startBind();
    }

    @Override
    @RequiresApi(api = 26)
    public boolean setAccountVisibility(int userId, Account account, String targetPackage, int visibility) throws RemoteException {
        if (account == null) {
            throw new NullPointerException("account cannot be null");
        } else if (targetPackage == null) {
            throw new NullPointerException("packageName cannot be null");
        }

        touchAccount(account);

        return setAccountVisibility2(userId, account, targetPackage, visibility);
    }

    @Override
    public String peekAuthToken(int userId, Account account, String authTokenType) {
        synchronized (accountsByUser) {
            final AltAccount entry = lookupAltAccount(userId, account);
            return (entry != null) ? entry.userData.get(authTokenType) : null;
        }
    }

    @Override
    @RequiresApi(api = 26)
    public int getAccountVisibility(int userId, Account account, String targetPackage) throws RemoteException {
        if (account == null) {
            throw new NullPointerException("account cannot be null");
        } else if (targetPackage == null) {
            throw new NullPointerException("packageName cannot be null");
        }

        touchAccount(account);

        if (packagePolicy.hasPackage(userId, targetPackage) || packagePolicy.isPackageInstalled(userId, targetPackage)) {
            synchronized (accountsByUser) {
                final AltAccount altAccount = lookupAltAccount(userId, account);

                if (altAccount != null) {
                    Map visibilityMap = altAccount.visibility;

                    if (visibilityMap != null) {
                        Integer currentValue = (Integer)visibilityMap.get(targetPackage);
                        return currentValue != null ? currentValue : AccountManager.VISIBILITY_VISIBLE;
                    }

                    return AccountManager.VISIBILITY_UNDEFINED;
                } else {
                    return AccountManager.VISIBILITY_UNDEFINED;
                }
            }
        } else {
            return AccountManager.VISIBILITY_NOT_VISIBLE;
        }
    }

    @Override
    public boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) {
        ArgLogger.logA("<addAccountExplicitly> ", account, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        touchAccount(account);

        return insertAccount(userId, account, password, extras, false);
    }

    @Override
    public void setPassword(int userId, Account account, String password) {
        ArgLogger.logA("<setPassword> ", account, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        setAccountPassword(userId, account, password);
    }

    @Override
    public Account[] getAccounts(int userId, String type) {
        List result = listAccounts(userId, type, false);
        return (Account[])result.toArray(new Account[result.size()]);
    }

    @Override
    public void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectsActivityLaunch) {
        ArgLogger.logA("<removeAccountAsUser>: ", account, ", response ", response, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid(), ", for user id ", userId);

        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        final AuthenticatorInfo info = findAuthenticator(userId, account.type);

        if (info == null) {
            try {
                /* no such authenticator found or installed */
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
                //ignore
            }

            return;
        }

        cancelSigninNotification(userId, account);

        RemoveAccountSession removeAccountSession = new RemoveAccountSession(response, userId, account, info, expectsActivityLaunch);
        removeAccountSession.startBind();
    }

    @Override
    public void clearPassword(int userId, Account account) {
        ArgLogger.logA("<clearPassword> ", account, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        setAccountPassword(userId, account, null);
    }

    @Override
    public void onPackageStartedAsUser(int userId, String targetPackage) {
    }

    @Override
    public void invalidateAuthToken(int userId, String accountType, String tokenValue) {
        final int uid = Binder.getCallingUid();
        ArgLogger.logA("<invalidateAuthToken> accountType ", accountType, ", caller's uid ", uid, ", pid ", Binder.getCallingPid());

        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }

        if (tokenValue == null) {
            throw new IllegalArgumentException("authToken is null");
        }

        synchronized (accountsByUser) {
            final List<AltAccount> userAccounts = accountsByUser.get(userId);
            boolean changed = false;

            if (userAccounts != null) {
                for (AltAccount account : userAccounts) {
                    if (account.type.equals(accountType)) {
                        // Map.values().remove drops a single mapping with that value. If two token
                        // types of one account hold the same token, only one is removed per call.
                        changed |= account.authTokens.values().remove(tokenValue);
                    }
                }
            }

            if (changed) saveAccountsToFile();
        }

        /* remove all matching entries */
        synchronized (tokenCache) {
            Iterator<TokenCacheEntry> iterator = tokenCache.iterator();
            TokenCacheEntry cacheEntry;

            while (iterator.hasNext()) {
                cacheEntry = iterator.next();

                if (cacheEntry.userId == userId && TextUtils.equals(cacheEntry.account.type, accountType) && TextUtils.equals(cacheEntry.token, tokenValue)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectsActivityLaunch) {
        final int uid = Binder.getCallingUid();
        ArgLogger.logA("<editProperties> accountType ", accountType, ", response ", response, ", expectActivityLaunch ", expectsActivityLaunch, ", caller's uid ", uid, ", pid ", Binder.getCallingPid());

        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }

        if (accountType == null) {
            throw new IllegalArgumentException("accountType is null");
        }

        AuthenticatorInfo info = findAuthenticator(userId, accountType);

        if (info == null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
            }

            return;
        }

        EditPropertiesSession propertiesSession = new EditPropertiesSession(this, response, userId, info,
                expectsActivityLaunch,
                true /* stripAuthToken */, null, false,
                accountType);

        propertiesSession.startBind();
    }

    @Override
    public void onPackageStoppedAsUser(int userId, String targetPackage) {
        synchronized (accountsByUser) {
            if (removeAccountsOfPackage(userId, targetPackage, false, false))
                saveAccountsToFile();
        }
    }

    @Override
    @RequiresApi(api = 26)
    public Map getAllUserData(int userId, Account account) throws RemoteException {
        if (account == null) {
            throw new NullPointerException("account cannot be null");
        } else {
            touchAccount(account);
            synchronized (accountsByUser) {
                final AltAccount altAccount = lookupAltAccount(userId, account);
                if (altAccount == null) return new HashMap();

                Map visibilityMap = altAccount.visibility;
                if (visibilityMap != null) {
                    return visibilityMap;
                } else {
                    return new HashMap();
                }
            }
        }
    }

    @Override
    public void onPackageRemoved(String targetPackage, boolean visible) {
        removeVisibleAuthenticators(targetPackage);

        if (!visible) {
            synchronized (accountsByUser) {
                boolean changed = false;
                int size = accountsByUser.size();

                for (int i = size - 1; i >= 0; i--) {
                    changed |= removeAccountsOfPackage(accountsByUser.keyAt(i), targetPackage, false, true);
                }

                if (changed)
                    saveAccountsToFile();
            }
        }
    }

    @Override
    public void onPackageRemovedAsUser(int userId, String targetPackage, boolean removing) {
        if (removing) removeVisibleAuthenticators(targetPackage); /* from our map */

        synchronized (accountsByUser) {
            if (removeAccountsOfPackage(userId, targetPackage, true, false)) {
                saveAccountsToFile();
            }
        }
    }

    @Override
    public void onPackageStopped(String targetPackage) {
        removeInstalledAuthenticators(targetPackage);

        synchronized (accountsByUser) {
            int size = accountsByUser.size();
            boolean changed = false;

            for (int i = size - 1; i >= 0; i--) {
                changed |= removeAccountsOfPackage(accountsByUser.keyAt(i), targetPackage, false, false);
            }

            if (changed)
                saveAccountsToFile();
        }
    }

    @Override
    public void setAccountUserData(int userId, Account account, String key, String value) {
        ArgLogger.logA("<setAuthToken> ", account, ", authTokenType ", key, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        if (key == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }

        synchronized (accountsByUser) {
            final AltAccount entry = lookupAltAccount(userId, account);

            if (entry != null) {
                cancelSigninNotification(userId, account);
                entry.authTokens.put(key, value);
                saveAccountsToFile();
            }
        }
    }

    @Override
    public boolean hasPassword(int userId, Account account) {
        Binder.getCallingUid();

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        synchronized (accountsByUser) {
            final AltAccount altAccount = lookupAltAccount(userId, account);

            if (altAccount != null) {
                altAccount.lastAuthenticatedTime = System.currentTimeMillis();
                saveAccountsToFile();
                return true;
            } else {
                /* account to mark does not exist */
                return false;
            }
        }
    }

    @Override
    public void onPackageReplaced(String targetPackage) {
        removeVisibleAuthenticators(targetPackage);
        scanVisibleAuthenticators(targetPackage);

        synchronized (accountsByUser) {
            int size = accountsByUser.size();
            boolean changed = false;

            for (int i = size - 1; i >= 0; i--) {
                changed |= removeAccountsOfPackage(accountsByUser.keyAt(i), targetPackage, true, true);
            }

            if (changed)
                saveAccountsToFile();
        }
    }

    @Override
    @RequiresApi(api = 26)
    public boolean addAccountWithUserData(int userId, Account account, String password, Bundle userdata, Map visibility) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        touchAccount(account);

        return insertAccountWithVisibility(userId, account, password, userdata, false, visibility);
    }

    @Override
    public String blockingGetAuthToken(int userId, Account account, String authTokenType) {
        ArgLogger.logA("<peekAuthToken> ", account, ", authTokenType ", authTokenType, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (account == null) {
            throw new IllegalArgumentException("account is null");
        } else if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }

        synchronized (accountsByUser) {
            final AltAccount altAccount = lookupAltAccount(userId, account);
            return (altAccount != null) ? altAccount.authTokens.get(authTokenType) : null;
        }
    }

    @Override
    public void confirmCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                                   boolean expectsActivityLaunch, Bundle options) {
        ArgLogger.logA("<updateCredentials> ", account, ", response ", response, ", authTokenType ", authTokenType, ", expectActivityLaunch ", expectsActivityLaunch, ", caller's uid ", Binder.getCallingUid(), ", pid ", Binder.getCallingPid());

        if (response == null) {
            throw new IllegalArgumentException("response is null");
        } else if (account == null) {
            throw new IllegalArgumentException("account is null");
        } else if (authTokenType == null) {
            throw new IllegalArgumentException("authTokenType is null");
        }

        final AuthenticatorInfo info = findAuthenticator(userId, account.type);

        if (info == null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account.type does not exist");
            } catch (RemoteException e) {
            }

            return;
        }

        UpdateCredentialsSession credentialsSession = new UpdateCredentialsSession(this, response, userId, info,
                expectsActivityLaunch, true /* stripAuthToken */, account.name, false,
                true, account, authTokenType, options);

        credentialsSession.startBind();
    }

    /**
     * Equality and hashCode use userId, account, accountType and authTokenType only. A
     * four-argument needle therefore matches a stored entry, and cacheAuthToken's remove replaces
     * it. All four fields must be non-null for equals and hashCode.
     */
    private static class TokenCacheEntry {
        public int userId;
        public Account account;
        public String accountType;
        public String authTokenType;
        public String token;
        public long expiryTime;

        public TokenCacheEntry(int userId, Account account, String accountType, String authTokenType) {
            this.userId = userId;
            this.account = account;
            this.accountType = accountType;
            this.authTokenType = authTokenType;
        }

        public TokenCacheEntry(int userId, Account account, String accountType, String authTokenType, String token, long expiryTime) {
            this.userId = userId;
            this.account = account;
            this.accountType = accountType;
            this.authTokenType = authTokenType;
            this.token = token;
            this.expiryTime = expiryTime;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other == null || getClass() != other.getClass()) return false;

            final TokenCacheEntry compare = (TokenCacheEntry)other;

            if (this.userId != compare.userId) return false;
            if (!this.account.equals(compare.account)) return false;
            if (!this.accountType.equals(compare.accountType)) return false;
            if (!this.authTokenType.equals(compare.authTokenType)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = this.userId;
            result = 31 * result + this.account.hashCode();
            result = 31 * result + this.accountType.hashCode();
            result = 31 * result + this.authTokenType.hashCode();
            return result;
        }
    }

    /* binds to an authenticator service and relays its results to the caller */
    abstract class AuthSession extends IAccountAuthenticatorResponse.Stub implements IBinder.DeathRecipient, ServiceConnection {
        /**
         * Cleared on detach or binder death. detachResponse hands it out once, so each session
         * sends at most one final reply.
         */
        IAccountManagerResponse response;
        final long startTime;
        final int userId;
        /**
         * AuthSession.onResult uses this value as the account name when it finds the stored
         * account. The entry points pass account.name here or null.
         */
        final String authTokenType;
        final AuthenticatorInfo authenticatorInfo;
        IAccountAuthenticator authenticator = null;
        private boolean bound = false;
        /**
         * expectActivityLaunch keeps the response attached when a result carries KEY_INTENT.
         * reportLastAuthTime adds KEY_LAST_AUTHENTICATED_TIME to results.
         */
        final boolean expectActivityLaunch, reportLastAuthTime;
        /**
         * When set, a result with a true boolean result, or with both account name and type,
         * stamps the account's lastAuthenticatedTime.
         */
        private final boolean updateLastAuthenticated;
        /**
         * When set, KEY_AUTHTOKEN is removed from a result before it is relayed.
         */
        private final boolean scrubPassword;
        /**
         * These counters feed describe() as results/continued/errors.
         */
        public int resultCount = 0;
        private int requestContinuedCount = 0;
        private int errorCount = 0;

        public AuthSession(IAccountManagerResponse response, int userId, AuthenticatorInfo info, boolean expectsActivityLaunch,
                           boolean clearPass, String authTokenType, boolean reportAuthTokenLastTemm) {
            this(response, userId, info, expectsActivityLaunch, clearPass, authTokenType, reportAuthTokenLastTemm, false);
        }

        /**
         * The session registers itself in activeSessions before linking to the caller's binder
         * death. If linking fails, binderDied runs close at once and removes the registration
         * again.
         */
        public AuthSession(IAccountManagerResponse response, int userId, AuthenticatorInfo info, boolean expectsActivityLaunch,
                           boolean clearPass, String authTokenType, boolean reportAuthTokenLastTemm, boolean updateLastAuthenticated) {
            if (info == null) {
                throw new IllegalArgumentException("accountType is null");
            }

            this.scrubPassword = clearPass;
            this.response = response;
            this.userId = userId;
            this.authenticatorInfo = info;
            this.expectActivityLaunch = expectsActivityLaunch;
            this.startTime = SystemClock.elapsedRealtime();
            this.authTokenType = authTokenType;
            this.reportLastAuthTime = reportAuthTokenLastTemm;
            this.updateLastAuthenticated = updateLastAuthenticated;

            synchronized (getActiveSessions(AltAccountManagerService.this)) {
                getActiveSessions(AltAccountManagerService.this).put(toString(), this);
            }

            if (response != null) {
                try {
                    response.asBinder().linkToDeath(this, 0);
                } catch (RemoteException e) {
                    this.response = null;
                    binderDied();
                }
            }
        }

        private boolean bindAuthenticator() {
            Intent intent = new Intent();
            intent.setAction(AccountManager.ACTION_AUTHENTICATOR_INTENT);
            // Binds the authenticator's exact component, so no other service answering the same
            // action is used.
            intent.setComponent(new ComponentName(this.authenticatorInfo.serviceInfo.packageName, this.authenticatorInfo.serviceInfo.name));

            ArgLogger.logA("performing bindService to ", intent.getComponent());

            // A copy of the ServiceInfo is adjusted for the user, so the cached AuthenticatorInfo
            // stays unchanged.
            ServiceInfo serviceInfo = new ServiceInfo(this.authenticatorInfo.serviceInfo);
            VirtualPackageManager.fixApplicationInfo(userId, serviceInfo.applicationInfo, null);

            // bound becomes true only after a successful bind, so unbindAuthenticator unbinds only
            // what was actually bound.
            if (!getService(AltAccountManagerService.this).bindServiceInternal(userId, serviceInfo, intent, this, Context.BIND_AUTO_CREATE)) {
                ArgLogger.logA("bindService to ", intent.getComponent(), " failed");
                return false;
            }

            this.bound = true;
            return true;
        }

        /**
         * Idempotent because it checks bound. It also clears authenticator, so later start or
         * checkNextAccount calls send nothing.
         */
        private void unbindAuthenticator() {
            if (this.bound) {
                this.bound = false;
                this.authenticator = null;
                getContext(AltAccountManagerService.this).unbindService(this);
            }
        }

        /**
         * The removal from activeSessions acts as a once-only guard: a second call finds no entry
         * and returns. Otherwise it unlinks the death recipient, drops the response and unbinds.
         */
        private void close() {
            synchronized (getActiveSessions(AltAccountManagerService.this)) {
                if (getActiveSessions(AltAccountManagerService.this).remove(toString()) == null) {
                    return;
                }
            }

            if (this.response != null) {
                this.response.asBinder().unlinkToDeath(this, 0);
                this.response = null;
            }

            unbindAuthenticator();
        }

        /**
         * Lifetime is printed in seconds. Example: start 1000 ms, now 3500 ms gives 2.5.
         */
        protected String describe(long timeout) {
            return new StringBuilder().append("Session: expectLaunch ").append(this.expectActivityLaunch)
                    .append(", connected ").append(this.authenticator != null)
                    .append(", stats (").append(this.resultCount).append("/").append(this.requestContinuedCount).append("/").append(this.errorCount)
                    .append("), lifetime ").append((double)(timeout - this.startTime) / 1000.0)
                    .toString();
        }

        protected String describeNow() {
            return describe(SystemClock.elapsedRealtime());
        }

        /**
         * Returns the response and closes the session, or null if it was already detached. The
         * first caller therefore owns the final reply and later ones send nothing.
         */
        IAccountManagerResponse detachResponse() {
            IAccountManagerResponse response = this.response;
            if (response == null) return null;
            close();
            return response;
        }

        public abstract void start() throws RemoteException;

        @Override
        public void binderDied() {
            this.response = null;
            close();
        }

        /**
         * A failed bind is reported as ERROR_CODE_REMOTE_EXCEPTION through onError, which also
         * closes the session.
         */
        void startBind() {
            ArgLogger.logA("initiating bind to authenticator description ", this.authenticatorInfo.description.type);

            if (!bindAuthenticator()) {
                ArgLogger.logA("bind attempt failed for ", describeNow());
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure");
            }
        }

        /**
         * Detaches before calling out, so an error also closes the session and a late result finds
         * no response.
         */
        @Override
        public void onError(int errorCode, String errorMessage) {
            ++this.errorCount;
            IAccountManagerResponse response = detachResponse();

            if (response != null) {
                ArgLogger.logA(getClass().getSimpleName(), " calling onError() on response ", response);

                try {
                    response.onError(errorCode, errorMessage);
                } catch (RemoteException e) {
                    //ignore
                }
            }
        }

        @Override
        public void onRequestContinued() {
            ++this.requestContinuedCount;
        }

        /**
         * First updates or reports the last-authenticated time. It then keeps or detaches the
         * response depending on whether an intent is expected. Finally it sends either an error or
         * the bundle.
         */
        @Override
        public void onResult(Bundle bundle) {
            ++this.resultCount;

            boolean isSuccessfulConfirmCreds = false;

            /* check whether really authenticated */
            if (bundle != null) {
                boolean result = bundle.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
                boolean stateChanged = bundle.containsKey(AccountManager.KEY_ACCOUNT_NAME) && bundle.containsKey(AccountManager.KEY_ACCOUNT_TYPE);

                if (this.updateLastAuthenticated && (result || stateChanged)) {
                    isSuccessfulConfirmCreds = true;
                }

                if (isSuccessfulConfirmCreds || this.reportLastAuthTime) {
                    synchronized (getAccountsByUser(AltAccountManagerService.this)) {
                        // The stored account is looked up by this session's authTokenType value as
                        // the name and the authenticator's type.
                        AltAccount account = findAltAccountForSession(AltAccountManagerService.this, this.userId, this.authTokenType, this.authenticatorInfo.description.type);

                        if (isSuccessfulConfirmCreds && account != null) {
                            account.lastAuthenticatedTime = System.currentTimeMillis();
                            saveAccountsNow(AltAccountManagerService.this);
                        }

                        // -1 is reported when no stored account matched.
                        if (this.reportLastAuthTime) {
                            bundle.putLong(AccountManager.KEY_LAST_AUTHENTICATED_TIME, account != null ? account.lastAuthenticatedTime : -1);
                        }
                    }
                }
            }
            /* check if receiving intent */
            Intent intent = (bundle != null) ? (Intent)bundle.getParcelable(AccountManager.KEY_INTENT) : null;

            if (bundle != null && !TextUtils.isEmpty(bundle.getString(AccountManager.KEY_AUTHTOKEN))) {
                bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                bundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
            }
            /* send session completion result */
            IAccountManagerResponse realResponse;

            // An activity-launch intent leaves the session open on the same response, so the
            // authenticator can deliver the real result later.
            if (this.expectActivityLaunch && bundle != null && bundle.containsKey(AccountManager.KEY_INTENT)) {
                realResponse = this.response;
            } else {
                realResponse = detachResponse();
            }

            if (realResponse != null) {
                try {
                    String errorMessage;
                    int errorCode;

                    // A null bundle becomes ERROR_CODE_INVALID_RESPONSE with the message "null
                    // bundle returned".
                    if (bundle == null) {
                        ArgLogger.logA(" <AltAccountManager> calling onError() on response ", realResponse);
                        errorCode = AccountManager.ERROR_CODE_INVALID_RESPONSE;
                        errorMessage = "null bundle returned";
                    } else {
                        if (this.scrubPassword) {
                            bundle.remove(AccountManager.KEY_AUTHTOKEN);
                        }

                        ArgLogger.logA(" <AltAccountManager> calling onError() on response ", realResponse);

                        // An error code is relayed as an error only when it is positive and no
                        // intent is present. Example: {errorCode:7} gives onError(7, message),
                        // while a missing code reads as -1 and the bundle is passed through.
                        if (bundle.getInt(AccountManager.KEY_ERROR_CODE, -1) > 0 && intent == null) {
                            errorCode = bundle.getInt(AccountManager.KEY_ERROR_CODE);
                            errorMessage = bundle.getString(AccountManager.KEY_ERROR_MESSAGE);
                        } else {
                            realResponse.onResult(bundle);
                            return;
                        }
                    }

                    realResponse.onError(errorCode, errorMessage);
                } catch (RemoteException e) {
                    //ignore
                }
            }
        }

        /**
         * The binder is unwrapped through BinderWrapper before asInterface. Then the subclass's
         * start issues its request, and a RemoteException there becomes an error reply.
         */
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            try {
                this.authenticator = IAccountAuthenticator.Stub.asInterface(BinderWrapper.BinderWrapperHolder.asInterface(binder).getBinder());
                /* invoke a delayed method on the remote end */
                start();
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }

        /**
         * A disconnect ends the session: the caller gets a "disconnected" remote error, unless the
         * response was already detached.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            this.authenticator = null;

            IAccountManagerResponse response = detachResponse();

            if (response != null) {
                try {
                    response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "disconnected");
                } catch (RemoteException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Asks the authenticator whether removal is allowed, and removes the stored account only when
     * it answers true.
     */
    private class RemoveAccountSession extends AuthSession {
        final Account account;

        public RemoveAccountSession(IAccountManagerResponse response, int userId, Account account, AuthenticatorInfo info, boolean expectActivity) {
            // The account name fills the authTokenType slot, and scrubPassword is true; the two
            // last-auth flags are off.
            super(response, userId, info, expectActivity, true, account.name, false);
            this.account = account;
        }

        @Override
        protected String describe(long timeout) {
            return super.describe(timeout) + ", removeAccount, account " + account;
        }

        @Override
        public void onResult(Bundle result) {
            boolean removed = false;

            // A plain boolean answer is handled here: the local record is removed if allowed, and
            // the caller gets only that boolean. A result carrying an intent is left to
            // super.onResult.
            if (result != null && result.containsKey(AccountManager.KEY_BOOLEAN_RESULT) && !result.containsKey(AccountManager.KEY_INTENT)) {
                removed = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);

                if (removed) {
                    removeAccountForSession(AltAccountManagerService.this, userId, this.account);
                }

                IAccountManagerResponse response = detachResponse();

                if (response != null) {
                    ArgLogger.logA(getClass().getSimpleName(), " calling onResult() on response ", response);

                    Bundle resultBundle = new Bundle();
                    resultBundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, removed);

                    try {
                        response.onResult(resultBundle);
                    } catch (RemoteException e) {
                        //ignore
                    }
                }
            }

            // super.onResult still runs after a handled answer. It only counts the result, because
            // the response is already detached and both last-auth flags are off.
            super.onResult(result);
        }

        @Override
        public void start() throws RemoteException {
            IAccountAuthenticator authenticator = this.authenticator;
            if (authenticator != null) {
                authenticator.getAccountRemovalAllowed(this, this.account);
            }
        }
    }

    /**
     * Asks the authenticator whether one account has the given features and relays only the
     * boolean. onResult does not call super, so resultCount is not incremented.
     */
    private class HasFeaturesSession extends AuthSession {
        final Account account;
        final String[] features;

        public HasFeaturesSession(IAccountManagerResponse response, int userId, Account account, AuthenticatorInfo info, String[] features) {
            super(response, userId, info, false, true, account.name, false);
            this.features = features;
            this.account = account;
        }

        @Override
        protected String describe(long timeout) {
            return super.describe(timeout)
                    + ", hasFeatures, " + this.account
                    + ", " + (this.features != null ? TextUtils.join(",", this.features) : null);
        }

        @Override
        public void onResult(Bundle result) {
            IAccountManagerResponse response = detachResponse();

            if (response != null) {
                try {
                    // A null bundle is reported as ERROR_CODE_INVALID_RESPONSE, and a missing
                    // boolean counts as false.
                    if (result == null) {
                        response.onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
                    } else {
                        ArgLogger.logA(getClass().getSimpleName(), " calling onResult() on response ", response);

                        Bundle resultBundle = new Bundle();
                        resultBundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false));
                        response.onResult(resultBundle);
                    }
                } catch (RemoteException e) {
                    //ignore
                }
            }
        }

        @Override
        public void start() throws RemoteException {
            try {
                IAccountAuthenticator authenticator = this.authenticator;
                if (authenticator != null) {
                    authenticator.hasFeatures(this, this.account, this.features);
                }
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }
    }

    /**
     * Checks accounts one at a time: start loads the type's accounts, and each hasFeatures answer
     * advances index and triggers the next call. When index reaches the end, the matches are sent.
     * Fields are volatile because each answer arrives on a binder callback. Example: accounts
     * [A,B,C] answered true, false, true give [A,C].
     */
    private class GetAccountsByFeaturesSession extends AuthSession {
        private volatile Account[] accounts = null;
        private volatile ArrayList<Account> matchingAccounts = null;
        private volatile int index = 0;

        private final int callingUid;
        private final String[] features;

        public GetAccountsByFeaturesSession(IAccountManagerResponse response, int userId, AuthenticatorInfo info, String[] features, int callingUid) {
            super(response, userId, info, false, true, null, false);

            this.callingUid = callingUid;
            this.features = features;
        }

        @Override
        protected String describe(long timeout) {
            return super.describe(timeout) + ", getAccountsByTypeAndFeatures, " + (this.features != null ? TextUtils.join(",", this.features) : null);
        }

        public void checkNextAccount() {
            // With no accounts, start reaches this check at index 0 and sends an empty array at
            // once.
            if (this.index >= this.accounts.length) {
                sendResult();
            } else {
                IAccountAuthenticator authenticator = this.authenticator;

                // A null authenticator means the service disconnected. onServiceDisconnected has
                // already detached the response and reported the error, so nothing more is sent
                // here.
                if (authenticator == null) {
                    ArgLogger.logA("checkAccount: aborting session since we are no longer", " connected to the authenticator, ", describeNow());
                    return;
                }

                try {
                    authenticator.hasFeatures(this, this.accounts[this.index], this.features);
                } catch (RemoteException e) {
                    onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
                }
            }
        }

        @Override
        public void onResult(Bundle result) {
            ++this.resultCount;

            // A null answer aborts the whole session with an error rather than skipping that
            // account.
            if (result == null) {
                onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
                return;
            }

            if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                this.matchingAccounts.add(this.accounts[this.index]);
            }

            ++this.index;
            checkNextAccount();
        }

        @Override
        public void start() throws RemoteException {
            // getAccounts runs when the connection starts. Since this type has an authenticator,
            // only stored accounts are checked.
            this.accounts = getAccounts(userId, this.authenticatorInfo.description.type);
            this.matchingAccounts = new ArrayList<>(this.accounts.length);
            this.index = 0;
            checkNextAccount();
        }

        /**
         * The list is copied into an array under KEY_ACCOUNTS. detachResponse ensures the reply is
         * sent at most once.
         */
        public void sendResult() {
            IAccountManagerResponse response = detachResponse();

            if (response != null) {
                try {
                    int size = this.matchingAccounts.size();
                    Account[] accounts = new Account[size];
                    for (int i = 0; i < size; i++) {
                        accounts[i] = this.matchingAccounts.get(i);
                    }
                    ArgLogger.logA(getClass().getSimpleName(), " calling onResult() on response ", response);
                    Bundle result = new Bundle();
                    result.putParcelableArray(AccountManager.KEY_ACCOUNTS, accounts);

                    response.onResult(result);
                } catch (RemoteException e) {
                    //ignore
                }
            }
        }
    }
}
