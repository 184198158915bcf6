/*
 * Runs the add-account request against the authenticator that serves one account type, as a
 * session of the enclosing account service. addAccount builds it, and startBind in AuthSession
 * binds the authenticator's service. Once connected, onServiceConnected calls start, which asks
 * the authenticator to add an account with the requested token type, required features and
 * options. The inherited AuthSession.onResult and onError relay whatever the authenticator sends
 * back to the waiting response and then close the session.
 */
package mod.loader.hook;

import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * AuthSession is an inner class of AltAccountManagerService, so every instance needs an enclosing
 * service instance. That is why the constructor uses the qualified form service.super(...).
 */
class AddAccountSession extends AltAccountManagerService.AuthSession {

    final String requestedAuthTokenType;
    final String[] requiredFeatures;
    final Bundle options;
    final AltAccountManagerService manager;

    /**
     * The eight values passed up map in order to response, user, authenticator info,
     * expectActivityLaunch, scrubPassword, the session's authTokenType field, reportLastAuthTime
     * and updateLastAuthenticated. addAccount passes null for the token-type slot, false for
     * reportLastAuthTime and true for updateLastAuthenticated.
     */
    public AddAccountSession(AltAccountManagerService service, IAccountManagerResponse response, int userId,
                             AltAccountManagerService.AuthenticatorInfo info, boolean expectsActivityLaunch, boolean stripAuthToken,
                             String authTokenType, boolean reportAuthTokenLastTemm, boolean reportAuthTokenLastTemm2,
                             String requestedAuthTokenType, String[] requiredFeatures, Bundle options) {

        service.super(response, userId, info, expectsActivityLaunch, stripAuthToken, authTokenType, reportAuthTokenLastTemm, reportAuthTokenLastTemm2);

        this.manager = service;

        this.requestedAuthTokenType = requestedAuthTokenType;
        this.requiredFeatures = requiredFeatures;
        this.options = options;
    }

    @Override
    protected String describe(long timeout) {
        // When requiredFeatures is null, the null is concatenated and appears as the text "null".
        // An array such as {"a","b"} appears as "a,b".
        return super.describe(timeout) + ", addAccount, accountType " + this.authenticatorInfo.description.type
                + ", requiredFeatures " + (this.requiredFeatures != null ? TextUtils.join(",", this.requiredFeatures) : null);
    }

    @Override
    public void start() throws RemoteException {
        // The field is read once into a local, so a disconnect that clears it after the check
        // cannot cause a null dereference. If it is already null, no request is sent from here.
        IAccountAuthenticator authenticator = this.authenticator;
        if (authenticator != null) {
            authenticator.addAccount(this, this.authenticatorInfo.description.type, this.requestedAuthTokenType, this.requiredFeatures, this.options);
        }
    }
}
