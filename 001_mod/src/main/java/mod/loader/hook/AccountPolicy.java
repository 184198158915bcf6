package mod.loader.hook;

import android.os.RemoteException;

import com.melvabex.sandbox.c.client.AltClient;

/**
 * Says whether an account type is the sandbox's: only those accounts' syncs are kept by the
 * sandbox; others are the device's.
 */
public class AccountPolicy {
    private static final AccountPolicy INSTANCE = new AccountPolicy();

    public static AccountPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isAccountAllowed(String type) {
        try {
            return AccountManagerHook.accountManager != null
                    && AccountManagerHook.accountManager.isAccountTypeSupported(AltClient.getVuid(), type);
        } catch (RemoteException e) {
            return false;
        }
    }
}
