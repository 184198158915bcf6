package mod.loader.hook;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.IAccountManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountHooksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheSandboxService() {
        AccountManagerHook.accountManager = null;
    }

    @Test
    public void guestAccountCallsReachTheSandboxMethodThatDoesTheirJob() throws Exception {
        Recorder device = new Recorder();
        Recorder sandbox = new Recorder();
        AccountManagerHook.accountManager = sandbox.service(AltAccountManager.class);
        IAccountManager accounts = Recorder.hook(IAccountManager.class,
                new AccountManagerHook(context, device.service(IAccountManager.class)));
        Account account = new Account("guest", "guest.type");

        accounts.getUserData(account, "key");
        accounts.peekAuthToken(account, "token");
        accounts.setAuthToken(account, "token", "value");
        accounts.renameAccount(null, account, "renamed");

        int user = com.melvabex.sandbox.c.client.AltClient.getVuid();
        String a = ", " + account + ", ";
        assertEquals(Arrays.asList(
                "peekAuthToken[" + user + a + "key]",
                "blockingGetAuthToken[" + user + a + "token]",
                "setAccountUserData[" + user + a + "token, value]",
                "getAuthToken[" + user + ", null, " + account + ", renamed]"), sandbox.calls);
        assertEquals(0, device.calls.size());
    }
}
