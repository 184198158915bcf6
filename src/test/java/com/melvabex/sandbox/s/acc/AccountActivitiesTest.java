package com.melvabex.sandbox.s.acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {
    private final AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());

    @Test
    public void chooserAnswersWithTheOnlyAccountOfAnAllowedType() {
        shadowOf(accounts).addAccount(new Account("other", "other.type"));
        shadowOf(accounts).addAccount(new Account("guest", "guest.type"));
        Intent request = AccountManager.newChooseAccountIntent(null, null, new String[]{"guest.type"}, null, null, null, null);
        assertTrue(ChooseTypeAndAccountActivity.isChooseAccountIntent(request));

        Activity chooser = Robolectric.buildActivity(ChooseTypeAndAccountActivity.class, request).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("guest", shadowOf(chooser).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("guest.type", shadowOf(chooser).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
    }

    @Test
    public void addAccountWithoutAnAuthenticatorForTheTypeIsCancelled() {
        shadowOf(accounts).addAuthenticator("other.type");
        Intent request = new Intent(Settings.ACTION_ADD_ACCOUNT).putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"guest.type"});
        assertTrue(AddAccountSettings.isAddAccountIntent(request));

        Activity settings = Robolectric.buildActivity(AddAccountSettings.class, request).setup().get();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }
}
