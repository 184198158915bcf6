/*
 * Runs the authenticator's updateCredentials call for one account, as a session of the enclosing
 * account service. confirmCredentials creates it with updateLastAuthenticated set and
 * reportLastAuthTime cleared. start sends the account, requested token type and options once the
 * service connects. The inherited onResult then stamps lastAuthenticatedTime on success and relays
 * the result without the auth token.
 */
package mod.loader.hook;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

class UpdateCredentialsSession extends AltAccountManagerService.AuthSession {

    final Account account;
    final String requestedAuthTokenType;
    final Bundle options;

    final AltAccountManagerService manager;

    public UpdateCredentialsSession(AltAccountManagerService service, IAccountManagerResponse response, int userId,
                                    AltAccountManagerService.AuthenticatorInfo info, boolean expectsActivityLaunch, boolean stripAuthToken,
                                    String authTokenType, boolean reportAuthTokenLastTemm, boolean reportAuthTokenLastTemm2,
                                    Account account, String requestedAuthTokenType, Bundle options) {

        // The qualified super call supplies the enclosing service instance. The last two booleans
        // become reportLastAuthTime and updateLastAuthenticated.
        service.super(response, userId, info, expectsActivityLaunch, stripAuthToken, authTokenType, reportAuthTokenLastTemm, reportAuthTokenLastTemm2);

        this.manager = service;

        this.account = account;
        this.requestedAuthTokenType = requestedAuthTokenType;
        this.options = options;
    }

    @Override
    protected String describe(long timeout) {
        // options is included as-is, so the Bundle's toString may show only its parcelled size.
        return super.describe(timeout) + ", updateCredentials, " + this.account + ", authTokenType " + requestedAuthTokenType + ", loginOptions " + options;
    }

    @Override
    public void start() throws RemoteException {
        // The field is read once into a local. When the connection is already gone, nothing is
        // sent.
        IAccountAuthenticator authenticator = this.authenticator;
        if (authenticator != null) {
            authenticator.updateCredentials(this, this.account, this.requestedAuthTokenType, this.options);
        }
    }
}
