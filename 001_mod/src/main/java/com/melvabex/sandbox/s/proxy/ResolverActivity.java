package com.melvabex.sandbox.s.proxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.util.ArrayList;
import java.util.List;

import mod.loader.armv8a.IntentRemapper;

/**
 * Lists the sandbox activities that can take a guest's intent (the initial intents first) and starts
 * the one the user picks through the engine; subclasses hear of the choice through onTargetChosen.
 */
public class ResolverActivity extends Activity {

    protected void onTargetChosen(ComponentName componentName) {
    }

    protected void setupResolver(Bundle savedInstanceState, Intent intent, CharSequence title, Intent[] initialIntents,
                                 List<ResolveInfo> rList, boolean alwaysUseOption) {
        super.onCreate(savedInstanceState);
        final IntentRemapper.CallerInfo caller = IntentRemapper.decodeCallerInfo(getIntent());
        final AltServiceManager engine = AltServiceManager.getInstance(this);
        SandboxPackageService sandbox = engine.getPackageManager();
        PackageManager pm = getPackageManager();
        final List<Intent> targets = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        if (initialIntents != null) {
            for (Intent initial : initialIntents) {
                ResolveInfo info = sandbox.resolveActivity(caller.uid, initial, 0);
                if (info != null) {
                    targets.add(new Intent(initial).setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
                    labels.add(info.loadLabel(pm));
                }
            }
        }
        for (ResolveInfo info : rList != null ? rList : sandbox.queryIntentActivities(caller.uid, caller.callerProcess, intent,
                intent.resolveTypeIfNeeded(getContentResolver()), 0)) {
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
                        engine.launchActivity(ResolverActivity.this, caller.uid, caller.callerProcess, caller.callerActivity, null, null,
                                target.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT), null, -1, 0);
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
