package mod.loader.hook;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.IAccountManager;
import android.content.Context;
import android.content.IContentService;
import android.os.Bundle;

import com.melvabex.sandbox.s.acc.AltContentService;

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
        SyncManager.service = null;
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

    @Test
    public void syncCallsForSandboxAccountsStayInTheSandbox() throws Exception {
        Recorder device = new Recorder();
        Recorder accountTypes = new Recorder();
        accountTypes.answer = true;
        Recorder sandbox = new Recorder();
        AccountManagerHook.accountManager = accountTypes.service(AltAccountManager.class);
        SyncManager.service = sandbox.service(AltContentService.class);
        IContentService content = Recorder.hook(IContentService.class,
                new ContentServiceHook(context, device.service(IContentService.class)));
        Account account = new Account("guest", "guest.type");
        Bundle extras = new Bundle();

        content.setSyncAutomatically(account, "guest.provider", true);
        content.requestSync(account, "guest.provider", extras, "guest.app");

        int user = com.melvabex.sandbox.c.client.AltClient.getVuid();
        String a = "[" + user + ", " + account + ", guest.provider, ";
        assertEquals(Arrays.asList("setSyncAutomatically" + a + "true]", "startSync" + a + extras + "]"), sandbox.calls);
        assertEquals(0, device.calls.size());
    }
}
