package mod.loader.hook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.accounts.IAccountManager;
import android.content.Context;
import android.content.IContentService;
import android.os.Bundle;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String host = context.getPackageName();

    @After
    public void forgetTheSandboxServices() {
        AccountManagerHook.accountManager = null;
        SyncManager.service = null;
    }

    @Test
    public void guestAddsAnAccountAndReadsBackItsTokenAndUserData() throws Exception {
        AltServiceManager engine = AltServiceManager.getInstance(context);
        AccountManagerHook.accountManager = engine.getProcessLauncher();
        IAccountManager accounts = Recorder.hook(IAccountManager.class,
                new AccountManagerHook(context, new Recorder().service(IAccountManager.class)));
        Account account = new Account("guest", "guest.type");
        Bundle data = new Bundle();
        data.putString("level", "7");

        assertTrue(accounts.addAccountExplicitly(account, "secret", data, host));
        accounts.setAuthToken(account, "login", "tok-1");

        assertEquals("tok-1", accounts.peekAuthToken(account, "login"));
        assertEquals("7", accounts.getUserData(account, "level"));
        assertEquals("secret", accounts.getPassword(account));
        assertArrayEquals(new Account[]{account}, accounts.getAccountsAsUser("guest.type", 0, host));
    }

    @Test
    public void renamingAnAccountThatIsGoneAnswersWithAnError() throws Exception {
        AccountManagerHook.accountManager = AltServiceManager.getInstance(context).getProcessLauncher();
        IAccountManager accounts = Recorder.hook(IAccountManager.class,
                new AccountManagerHook(context, new Recorder().service(IAccountManager.class)));
        List<Integer> errors = new ArrayList<>();
        IAccountManagerResponse response = new IAccountManagerResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                errors.add(errorCode);
            }
        };

        accounts.renameAccount(response, new Account("gone", "guest.type"), "renamed");

        assertEquals(List.of(AccountManager.ERROR_CODE_BAD_ARGUMENTS), errors);
    }

    @Test
    public void guestSyncSettingIsRecordedByTheSandboxContentService() throws Exception {
        AltServiceManager engine = AltServiceManager.getInstance(context);
        com.melvabex.sandbox.s.acc.SyncManager server = new com.melvabex.sandbox.s.acc.SyncManager(context, engine,
                engine.getPackageManager(), engine.getProcessLauncher());
        SyncManager.service = server;
        Recorder accountTypes = new Recorder();
        accountTypes.answer = true;
        AccountManagerHook.accountManager = accountTypes.service(AltAccountManager.class);
        IContentService content = Recorder.hook(IContentService.class,
                new ContentServiceHook(context, new Recorder().service(IContentService.class)));
        Account account = new Account("guest", "guest.type");

        content.setIsSyncable(account, "guest.provider", 5);

        assertEquals(1, content.getIsSyncable(account, "guest.provider"));
        assertEquals(-1, server.getIsSyncable(com.melvabex.sandbox.c.client.AltClient.getVuid() + 1, account, "guest.provider"));
    }
}
