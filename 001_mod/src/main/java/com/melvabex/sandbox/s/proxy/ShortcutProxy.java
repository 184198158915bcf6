/*
 * Activity that decodes a shortcut intent together with its uid and launches the target inside the
 * sandbox, finishing itself afterwards. If the intent resolves to no activity for that uid, or the
 * target package is not visible to the uid, a toast with the sandbox name is shown and nothing is
 * started.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.armv8a.IntentRemapper;
import mod.loader.hook.SandboxBootstrap;

public class ShortcutProxy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AltServiceManager service = AltServiceManager.getInstance(this);
        // A null result means the intent carries no uid mapping, so the activity only finishes.
        IntentRemapper.UidIntent remapResult = IntentRemapper.decodeUidIntent(getIntent());
        if (remapResult != null) {
            ResolveInfo resolveInfo = service.getPackageManager().resolveActivityForUser(remapResult.uid, remapResult.intent, 0);
            // A resolve result without activityInfo counts the same as no match.
            if (resolveInfo == null || resolveInfo.activityInfo == null || !service.getPackageManager().isPackageVisibleTo(remapResult.uid, resolveInfo.activityInfo.packageName)) {
                String message = SandboxBootstrap.getSandboxHost().getSandboxName();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else {
                service.startActivityFromClient(remapResult.uid, remapResult.intent);
            }
        }
        finish();
    }
}
