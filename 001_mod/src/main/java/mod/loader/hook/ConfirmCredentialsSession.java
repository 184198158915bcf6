/*
 * Runs the authenticator's confirmCredentials call for one account as a session of the enclosing
 * account service. updateCredentials creates it with both last-auth flags set, and start sends the
 * account and options once the service connects. On a successful confirmation, the inherited
 * onResult stamps the stored account's lastAuthenticatedTime and adds KEY_LAST_AUTHENTICATED_TIME
 * to the reply.
 */
package mod.loader.hook;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

class ConfirmCredentialsSession extends AltAccountManagerService.AuthSession {
    final Account account;
    final Bundle options;

    final AltAccountManagerService manager;

    public ConfirmCredentialsSession(AltAccountManagerService service, IAccountManagerResponse response,
                                     int userId, AltAccountManagerService.AuthenticatorInfo info,
                                     boolean expectsActivityLaunch, boolean stripAuthToken,
                                     String authTokenType, boolean reportAuthTokenLastTemm,
                                     boolean reportAuthTokenLastTemm2, Account account,
                                     Bundle options) {

        // The qualified super call supplies the enclosing service instance that the inner
        // AuthSession class needs. The last two flags become reportLastAuthTime and
        // updateLastAuthenticated.
        service.super(response, userId, info, expectsActivityLaunch, stripAuthToken, authTokenType, reportAuthTokenLastTemm, reportAuthTokenLastTemm2);

        this.manager = service;

        this.account = account;
        this.options = options;
    }

    @Override
    protected String describe(long timeout) {
        return super.describe(timeout) + ", confirmCredentials, " + this.account;
    }

    @Override
    public void start() throws RemoteException {
        // The field is read once into a local. When the connection is already gone, nothing is
        // sent.
        IAccountAuthenticator authenticator = this.authenticator;
        if (authenticator != null) {
            authenticator.confirmCredentials(this, this.account, this.options);
        }
    }
}
