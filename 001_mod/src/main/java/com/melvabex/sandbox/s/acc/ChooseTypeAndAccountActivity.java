package com.melvabex.sandbox.s.acc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.loader.armv8a.R;

/**
 * Takes the place of the platform's account chooser (AccountManager.newChooseAccountIntent) for a
 * guest: it lists the accounts the guest's AccountManager holds, limited by the request's allowed
 * accounts and types, and answers with the chosen one.
 */
public class ChooseTypeAndAccountActivity extends Activity {
    private static final String PLATFORM_CLASS = "android.accounts.ChooseTypeAndAccountActivity";
    private static final String EXTRA_ALLOWABLE_ACCOUNTS = "allowableAccounts";
    private static final String EXTRA_ALLOWABLE_TYPES = "allowableAccountTypes";
    private static final String EXTRA_ALWAYS_PROMPT = "alwaysPromptForAccount";
    private static final String EXTRA_DESCRIPTION = "descriptionTextOverride";

    public static boolean isChooseAccountIntent(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && PLATFORM_CLASS.equals(component.getClassName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<Parcelable> allowed = intent.getParcelableArrayListExtra(EXTRA_ALLOWABLE_ACCOUNTS);
        String[] types = intent.getStringArrayExtra(EXTRA_ALLOWABLE_TYPES);
        final List<Account> accounts = new ArrayList<>();
        for (Account account : AccountManager.get(this).getAccounts()) {
            if ((allowed == null || allowed.contains(account))
                    && (types == null || Arrays.asList(types).contains(account.type))) {
                accounts.add(account);
            }
        }
        if (accounts.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (accounts.size() == 1 && !intent.getBooleanExtra(EXTRA_ALWAYS_PROMPT, false)) {
            choose(accounts.get(0));
            return;
        }
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).name;
        }
        String title = intent.getStringExtra(EXTRA_DESCRIPTION);
        new AlertDialog.Builder(this)
                .setTitle(title != null ? title : getString(R.string.choose_account))
                .setItems(names, (dialog, which) -> choose(accounts.get(which)))
                .setOnCancelListener(dialog -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    private void choose(Account account) {
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        setResult(RESULT_OK, result);
        finish();
    }
}
