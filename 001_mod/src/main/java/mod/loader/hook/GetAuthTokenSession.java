/*
 * Fetches an auth token from the authenticator, as a session of the enclosing account service.
 * getAuthTokenWithOptions creates it after the cached-token lookups miss, and start sends the
 * request once the service connects. onResult stores the returned token before relaying it: for
 * ordinary authenticators on the stored account record, and for custom-token authenticators in the
 * expiring token cache. When authentication fails and an intent is returned, it posts a sign-in
 * notification. The bundle is then handed to AuthSession.onResult for the reply.
 */
package mod.loader.hook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.melvabex.sandbox.s.acc.AltAccount;

import java.util.ArrayList;
import java.util.List;

class GetAuthTokenSession extends AltAccountManagerService.AuthSession {

    final Account account;
    final boolean customTokens;
    final String requestedAuthTokenType;
    final boolean notifyOnAuthFailure;
    final Bundle options;
    /**
     * The user whose store receives the token. getAuthTokenWithOptions passes the same value as
     * userId.
     */
    final int tokenUserId;
    /**
     * The caller's package from loginOptions, which becomes part of the token cache key.
     */
    final String packageName;
    final AltAccountManagerService manager;

    GetAuthTokenSession(AltAccountManagerService service, IAccountManagerResponse response, int userId, AltAccountManagerService.AuthenticatorInfo info,
                        boolean expectsActivityLaunch, boolean stripAuthToken,
                        String authTokenType, boolean reportAuthTokenLastTemm, Bundle options, Account account,
                        String requestedAuthTokenType, boolean notifyOnAuthFailure, boolean customTokens,
                        int tokenUserId, String packageName) {

        service.super(response, userId, info, expectsActivityLaunch, stripAuthToken, authTokenType, reportAuthTokenLastTemm);

        this.manager = service;

        this.options = options;
        this.account = account;
        this.requestedAuthTokenType = requestedAuthTokenType;
        this.notifyOnAuthFailure = notifyOnAuthFailure;
        this.customTokens = customTokens;
        this.tokenUserId = tokenUserId;
        this.packageName = packageName;
    }

    @Override
    protected String describe(long timeout) {
        if (this.options != null) {
            // Calling keySet() makes the Bundle unparcel, so its toString below lists the contents
            // instead of only a data size.
            this.options.keySet();
        }

        return super.describe(timeout)
                + ", getAuthToken, " + this.account
                + ", authTokenType " + this.requestedAuthTokenType
                + ", loginOptions " + this.options
                + ", notifyOnAuthFailure " + this.notifyOnAuthFailure;
    }

    @Override
    public void onResult(Bundle result) {
        if (result != null) {
            /* store or update auth token */
            String token = result.getString(AccountManager.KEY_AUTHTOKEN);

            // Only results that carry a token are stored. Intent or error results skip straight to
            // the notification check.
            if (token != null) {
                final String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                final String type = result.getString(AccountManager.KEY_ACCOUNT_TYPE);

                // A token without both account name and type is refused with
                // ERROR_CODE_INVALID_RESPONSE, and onError ends the session.
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
                    onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "the type and name should not be empty");
                    return;
                }

                if (!customTokens) {
                    AltAccount memoryCacheEntry;

                    // The store is changed under the service's account lock, the same monitor its
                    // own methods use.
                    synchronized (AltAccountManagerService.getAccountsByUser(manager)) {
                        memoryCacheEntry = AltAccountManagerService.findAltAccountForSession(manager, tokenUserId, name, type);

                        /* destination account may not exist */
                        if (memoryCacheEntry == null) {
                            // When the returned name and type match no stored account, a new
                            // record is created in the token user's list. That list is created if
                            // needed, and the token is kept there. No broadcast is sent for it.
                            List userAccounts = (List) AltAccountManagerService.getAccountsByUser(manager).get(tokenUserId);

                            if (userAccounts == null) {
                                userAccounts = new ArrayList();
                                AltAccountManagerService.getAccountsByUser(manager).put(tokenUserId, userAccounts);
                            }

                            memoryCacheEntry = new AltAccount(userId, new Account(name, type));
                            userAccounts.add(memoryCacheEntry);
                        }

                        // This is the store that the non-custom fast path in
                        // getAuthTokenWithOptions reads on the next request.
                        memoryCacheEntry.authTokens.put(this.requestedAuthTokenType, token);
                        AltAccountManagerService.saveAccountsNow(manager);
                    }
                }

                // The expiry is wall-clock milliseconds. An absent value reads as 0, and then
                // nothing is cached, because the check requires an expiry later than now.
                long expiryTime = result.getLong("android.accounts.expiry", 0);

                /* update service-side data */
                if (this.customTokens && expiryTime > System.currentTimeMillis()) {
                    // The token type and package fill the cache's accountType and authTokenType
                    // slots, the same order findCachedToken is called with, so later lookups
                    // match.
                    AltAccountManagerService.cancelAccountNotification(manager, userId, account);
                    AltAccountManagerService.cacheAuthTokenForSession(manager, tokenUserId, this.account,
                            this.requestedAuthTokenType, this.packageName, token, expiryTime);
                }
            }

            Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);

            // The notification is posted only when the caller asked for failure notifications and
            // the authenticator does not use custom tokens. It targets the authenticator's
            // package.
            if (intent != null && this.notifyOnAuthFailure && !this.customTokens) {
                AltAccountManagerService.postAccountNotification(manager, userId, account,
                        result.getString(AccountManager.KEY_AUTH_FAILED_MESSAGE), intent, this.authenticatorInfo.serviceInfo.packageName);
            }
        }

        // stripAuthToken was false, so the relayed bundle keeps the token. An intent keeps the
        // session open only when an activity launch was expected.
        super.onResult(result);
    }

    @Override
    public void start() throws RemoteException {
        IAccountAuthenticator authenticator = this.authenticator;
        if (authenticator != null) {
            authenticator.getAuthToken(this, this.account, this.requestedAuthTokenType, this.options);
        }
    }
}
