/*
 * Asks an authenticator for the display label of a token type, as a session of the enclosing
 * account service. getAuthTokenLabel creates it, and start sends the request once the service
 * connects. onResult reduces the authenticator's bundle to the label alone before the usual
 * AuthSession relay.
 */
package mod.loader.hook;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

class GetAuthTokenLabelSession extends AltAccountManagerService.AuthSession {

    final String accountType;
    final String requestedAuthTokenType;

    final AltAccountManagerService manager;

    public GetAuthTokenLabelSession(AltAccountManagerService service, IAccountManagerResponse response, int userId,
                                    AltAccountManagerService.AuthenticatorInfo info, boolean expectsActivityLaunch, boolean stripAuthToken,
                                    String authTokenType, boolean reportAuthTokenLastTemm, String accountType, String authTokenType2) {

        // The seven-argument AuthSession constructor is used, and getAuthTokenLabel passes false
        // for expectsActivityLaunch, so the first reply always closes the session.
        service.super(response, userId, info, expectsActivityLaunch, stripAuthToken, authTokenType, reportAuthTokenLastTemm);

        this.manager = service;

        this.accountType = accountType;
        this.requestedAuthTokenType = authTokenType2;
    }

    @Override
    protected String describe(long timeout) {
        return super.describe(timeout) + ", getAuthTokenLabel, " + this.accountType + ", authTokenType " + requestedAuthTokenType;
    }

    @Override
    public void onResult(Bundle result) {
        Bundle temp;

        // Only KEY_AUTH_TOKEN_LABEL is copied. Error or intent keys in the authenticator's bundle
        // do not reach the caller, and a missing label is forwarded as a null label.
        if (result != null) {
            String label = result.getString(AccountManager.KEY_AUTH_TOKEN_LABEL);
            Bundle filter = new Bundle();
            filter.putString(AccountManager.KEY_AUTH_TOKEN_LABEL, label);
            temp = filter;
        } else {
            // A null result stays null, so super.onResult reports ERROR_CODE_INVALID_RESPONSE.
            temp = result;
        }

        super.onResult(temp);
    }

    @Override
    public void start() throws RemoteException {
        IAccountAuthenticator authenticator = this.authenticator;
        if (authenticator != null) {
            // Sends the requested token type, not the session's authTokenType slot, which
            // getAuthTokenLabel set to null.
            authenticator.getAuthTokenLabel(this, this.requestedAuthTokenType);
        }
    }
}
