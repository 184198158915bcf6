/*
 * Runs the authenticator's editProperties call for an account type, as a session of the enclosing
 * account service. editProperties creates it, and AuthSession binds the service and then calls
 * start. The inherited onResult relays the answer, or keeps the session open when an activity
 * intent is expected.
 */
package mod.loader.hook;

import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

class EditPropertiesSession extends AltAccountManagerService.AuthSession {

    final String accountType;
    final AltAccountManagerService manager;

    public EditPropertiesSession(AltAccountManagerService service, IAccountManagerResponse response, int userId,
                                 AltAccountManagerService.AuthenticatorInfo info, boolean expectsActivityLaunch, boolean stripAuthToken,
                                 String authTokenType, boolean reportAuthTokenLastTemm, String accountType) {

        // Uses the seven-argument AuthSession constructor, so updateLastAuthenticated is false.
        service.super(response, userId, info, expectsActivityLaunch, stripAuthToken, authTokenType, reportAuthTokenLastTemm);

        this.manager = service;

        this.accountType = accountType;
    }

    @Override
    protected String describe(long timeout) {
        // accountType is used only for this description. start sends the type from the
        // authenticator info instead.
        return super.describe(timeout) + ", editProperties, accountType " + this.accountType;
    }

    @Override
    public void start() throws RemoteException {
        IAccountAuthenticator authenticator = this.authenticator;
        if (authenticator != null) {
            // With a null authenticator, no request is sent.
            authenticator.editProperties(this, this.authenticatorInfo.description.type);
        }
    }
}
