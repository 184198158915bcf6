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

import mod.loader.armv8a.R;

/**
 * Takes the place of the Settings screen that adds an account (Settings.ACTION_ADD_ACCOUNT) for a
 * guest: it offers the account types the guest's AccountManager has authenticators for, limited
 * by the request's types, and starts adding an account of the chosen type.
 */
public class AddAccountSettings extends Activity {

    public static boolean isAddAccountIntent(Intent intent) {
        return Settings.ACTION_ADD_ACCOUNT.equals(intent.getAction());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] wanted = getIntent().getStringArrayExtra(Settings.EXTRA_ACCOUNT_TYPES);
        final List<String> types = new ArrayList<>();
        for (AuthenticatorDescription description : AccountManager.get(this).getAuthenticatorTypes()) {
            if (wanted == null || Arrays.asList(wanted).contains(description.type)) {
                types.add(description.type);
            }
        }
        if (types.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (types.size() == 1) {
            addAccount(types.get(0));
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_account)
                .setItems(types.toArray(new String[0]), (dialog, which) -> addAccount(types.get(which)))
                .setOnCancelListener(dialog -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    /**
     * The authenticator's own screen is started by the AccountManager for this activity.
     */
    private void addAccount(String type) {
        AccountManager.get(this).addAccount(type, null, null, null, this, future -> {
            try {
                setResult(RESULT_OK, new Intent().putExtras(future.getResult()));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }, null);
    }
}
