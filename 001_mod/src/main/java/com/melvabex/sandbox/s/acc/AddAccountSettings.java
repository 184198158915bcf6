package com.melvabex.sandbox.s.acc;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the system settings' add-account screen (Settings.ACTION_ADD_ACCOUNT) for a guest:
 * picks the account type, then runs the authenticator's add-account flow in the sandbox.
 */
public class AddAccountSettings extends Activity {

    public static boolean isAddAccountIntent(Intent intent) {
        return Settings.ACTION_ADD_ACCOUNT.equals(intent.getAction());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] wanted = getIntent().getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES);
        List<String> types = new ArrayList<>();
        for (AuthenticatorDescription description : AccountManager.get(this).getAuthenticatorTypes()) {
            if (wanted == null || Arrays.asList(wanted).contains(description.type)) {
                types.add(description.type);
            }
        }
        if (types.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (types.size() == 1) {
            addAccount(types.get(0));
        } else {
            new AlertDialog.Builder(this)
                    .setItems(types.toArray(new String[0]), (dialog, which) -> addAccount(types.get(which)))
                    .setOnCancelListener(dialog -> finish())
                    .show();
        }
    }

    private void addAccount(String type) {
        AccountManager.get(this).addAccount(type, null, null, null, this, future -> {
            setResult(future.isCancelled() ? RESULT_CANCELED : RESULT_OK);
            finish();
        }, null);
    }
}
