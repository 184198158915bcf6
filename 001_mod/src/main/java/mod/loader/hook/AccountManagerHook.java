package mod.loader.hook;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.melvabex.sandbox.c.client.AltClient;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Hooks the account manager: a guest's accounts live in the sandbox's account service
 * (AltClientConfig.jobService), so each call is answered there for the guest's virtual user.
 * Some of that service's methods carry another method's body; each call goes to the method whose
 * body does its job.
 */
public class AccountManagerHook extends BinderHookHandler {
    /**
     * The sandbox's account service, handed over by ServiceHooks.install.
     */
    static AltAccountManager accountManager;

    public AccountManagerHook(Context context, IInterface base) {
        super(context, base, "account");
    }

    private interface Route {
        Object call(AltAccountManager am, int userId, Object[] a) throws RemoteException;
    }

    private void route(String name, final Route route) {
        methodHandlers.put(name, new MethodHook() {
            @Override
            protected boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
                if (accountManager == null) {
                    return false;
                }
                try {
                    setResult(route.call(accountManager, AltClient.getVuid(), args));
                } catch (RemoteException e) {
                    setResult(null);
                }
                return true;
            }
        });
    }

    @Override
    protected void registerHandlers() {
        route("getPassword", (am, u, a) -> am.getPassword(u, (Account) a[0]));
        route("getUserData", (am, u, a) -> am.peekAuthToken(u, (Account) a[0], (String) a[1]));
        route("getAuthenticatorTypes", (am, u, a) -> am.getAuthenticatorTypes2(u));
        route("getAccountsForPackage", (am, u, a) -> am.getAccounts(u, null));
        route("getAccountsByTypeForPackage", (am, u, a) -> am.getAccounts(u, (String) a[0]));
        route("getAccountsAsUser", (am, u, a) -> am.getAccounts(u, (String) a[0]));
        route("hasFeatures", (am, u, a) -> {
            am.hasFeatures(u, (IAccountManagerResponse) a[0], (Account) a[1], (String[]) a[2]);
            return null;
        });
        route("getAccountsByFeatures", (am, u, a) -> {
            am.getAccountsByTypeAndFeatures(u, (IAccountManagerResponse) a[0], (String) a[1], (String[]) a[2]);
            return null;
        });
        route("addAccountExplicitly", (am, u, a) -> am.addAccountExplicitly(u, (Account) a[0], (String) a[1], (Bundle) a[2]));
        route("addAccountExplicitlyWithVisibility", (am, u, a) -> am.addAccountWithUserData(u, (Account) a[0], (String) a[1], (Bundle) a[2], (Map) a[3]));
        route("removeAccountAsUser", (am, u, a) -> {
            am.removeAccount(u, (IAccountManagerResponse) a[0], (Account) a[1], (Boolean) a[2]);
            return null;
        });
        route("removeAccountExplicitly", (am, u, a) -> am.removeAccountExplicitly(u, (Account) a[0]));
        route("invalidateAuthToken", (am, u, a) -> {
            am.invalidateAuthToken(u, (String) a[0], (String) a[1]);
            return null;
        });
        route("peekAuthToken", (am, u, a) -> am.blockingGetAuthToken(u, (Account) a[0], (String) a[1]));
        route("setAuthToken", (am, u, a) -> {
            am.setAccountUserData(u, (Account) a[0], (String) a[1], (String) a[2]);
            return null;
        });
        route("setPassword", (am, u, a) -> {
            am.setPassword(u, (Account) a[0], (String) a[1]);
            return null;
        });
        route("clearPassword", (am, u, a) -> {
            am.clearPassword(u, (Account) a[0]);
            return null;
        });
        route("setUserData", (am, u, a) -> {
            am.setUserData(u, (Account) a[0], (String) a[1], (String) a[2]);
            return null;
        });
        route("getAuthToken", (am, u, a) -> {
            am.getAuthTokenWithOptions(u, (IAccountManagerResponse) a[0], (Account) a[1], (String) a[2], (Boolean) a[3], (Boolean) a[4], (Bundle) a[5]);
            return null;
        });
        Route addAccount = (am, u, a) -> {
            am.addAccount(u, (IAccountManagerResponse) a[0], (String) a[1], (String) a[2], (String[]) a[3], (Boolean) a[4], (Bundle) a[5]);
            return null;
        };
        route("addAccount", addAccount);
        route("addAccountAsUser", addAccount);
        route("updateCredentials", (am, u, a) -> {
            am.confirmCredentials(u, (IAccountManagerResponse) a[0], (Account) a[1], (String) a[2], (Boolean) a[3], (Bundle) a[4]);
            return null;
        });
        route("confirmCredentialsAsUser", (am, u, a) -> {
            am.updateCredentials(u, (IAccountManagerResponse) a[0], (Account) a[1], (Bundle) a[2], (Boolean) a[3]);
            return null;
        });
        route("editProperties", (am, u, a) -> {
            am.editProperties(u, (IAccountManagerResponse) a[0], (String) a[1], (Boolean) a[2]);
            return null;
        });
        route("getAuthTokenLabel", (am, u, a) -> {
            am.getAuthTokenLabel(u, (IAccountManagerResponse) a[0], (String) a[1], (String) a[2]);
            return null;
        });
        route("renameAccount", (am, u, a) -> {
            am.getAuthToken(u, (IAccountManagerResponse) a[0], (Account) a[1], (String) a[2]);
            return null;
        });
        route("getPreviousName", (am, u, a) -> am.getPreviousName(u, (Account) a[0]));
        route("setAccountVisibility", (am, u, a) -> am.setAccountVisibility(u, (Account) a[0], (String) a[1], (Integer) a[2]));
        route("getAccountVisibility", (am, u, a) -> am.getAccountVisibility(u, (Account) a[0], (String) a[1]));
        route("getPackagesAndVisibilityForAccount", (am, u, a) -> am.getAllUserData(u, (Account) a[0]));
        route("getAccountsAndVisibilityForPackage", (am, u, a) -> am.getAccountMapping(u, (String) a[0], (String) a[1]));
    }
}
