package com.melvabex.sandbox.s.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the activities that can take an intent (the initial intents first) and starts the one the
 * user picks; subclasses hear of the choice through onTargetChosen.
 */
public class ResolverActivity extends Activity {

    protected void onTargetChosen(ComponentName componentName) {
    }

    protected void setupResolver(Bundle savedInstanceState, Intent intent, CharSequence title, Intent[] initialIntents,
                                 List<ResolveInfo> rList, boolean alwaysUseOption) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        final List<Intent> targets = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        if (initialIntents != null) {
            for (Intent initial : initialIntents) {
                ResolveInfo info = pm.resolveActivity(initial, 0);
                if (info != null) {
                    targets.add(new Intent(initial).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
                    labels.add(info.loadLabel(pm));
                }
            }
        }
        for (ResolveInfo info : rList != null ? rList : pm.queryIntentActivities(intent, 0)) {
            targets.add(new Intent(intent).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
            labels.add(info.loadLabel(pm));
        }
        if (targets.isEmpty()) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setTitle(title)
                .setItems(labels.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent target = targets.get(which);
                        onTargetChosen(target.getComponent());
                        startActivity(target.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }
}
