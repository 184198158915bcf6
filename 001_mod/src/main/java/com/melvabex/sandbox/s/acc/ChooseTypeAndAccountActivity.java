package com.melvabex.sandbox.s.acc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the platform's account chooser (AccountManager.newChooseAccountIntent) for a
 * guest: lists the guest's accounts that the request allows and returns the one picked.
 */
public class ChooseTypeAndAccountActivity extends Activity {
    private static final String CHOOSER_CLASS = "android.accounts.ChooseTypeAndAccountActivity";

    private final List<Account> accounts = new ArrayList<>();

    public static boolean isChooseAccountIntent(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && CHOOSER_CLASS.equals(component.getClassName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<Account> allowed = intent.getParcelableArrayListExtra("allowableAccounts");
        String[] types = intent.getStringArrayExtra("allowableAccountTypes");
        for (Account account : AccountManager.get(this).getAccounts()) {
            if ((allowed == null || allowed.contains(account)) && (types == null || Arrays.asList(types).contains(account.type))) {
                accounts.add(account);
            }
        }
        if (accounts.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (accounts.size() == 1 && !intent.getBooleanExtra("alwaysPromptForAccount", false)) {
            pick(0);
            return;
        }
        String[] names = new String[accounts.size()];
        Account selected = intent.getParcelableExtra("selectedAccount");
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).name;
        }
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra("descriptionTextOverride"))
                .setSingleChoiceItems(names, accounts.indexOf(selected), (dialog, which) -> pick(which))
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void pick(int index) {
        Intent result = new Intent();
        result.putExtra(AccountManager.KEY_ACCOUNT_NAME, accounts.get(index).name);
        result.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accounts.get(index).type);
        setResult(RESULT_OK, result);
        finish();
    }
}
