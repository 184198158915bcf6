/*
 * Activity that receives a wrapped pending-intent launch, decodes the inner intent and starts it
 * inside the sandbox under the decoded uid, then finishes itself in every path. A launch is
 * refused when the caller is trusted but its uid is not in the foreground, or when an alarm count
 * is present and the creating package is not allowed.
 */
package com.melvabex.sandbox.s.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.c.client.IAltClient;
import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.armv8a.IntentRemapper;

public class PendingIntentActivityProxy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AltServiceManager service = AltServiceManager.getInstance(this);
        // A null result means the intent is not a wrapped one; the activity then only finishes.
        IntentRemapper.UnpackedIntent unpacked = IntentRemapper.decodeSelectorIntent(getIntent(), true);
        if (unpacked != null) {
            if (unpacked.isTrustedCaller() && !service.isForeground(unpacked.uid)) {
                finish();
                return;
            }

            if (unpacked.hasAlarmCount() && !service.isPackageAllowed(unpacked.uid, unpacked.creator)) {
                finish();
                return;
            }

            // With FORWARD_RESULT, a result from the launched activity goes back to whoever
            // started this proxy.
            unpacked.intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

            SandboxManager.LaunchRecord activityRecord = null;
            IAltClient callerProcess = null;
            IBinder callerActivity = null;
            int uid = unpacked.uid;

            // The caller's process, activity and launch record are passed on only when a caller
            // activity was recorded and this proxy is not the root of its task; otherwise they go
            // as null.
            if (unpacked.callerActivity != null && !isTaskRoot()) {
                SandboxManager sandboxManager = SandboxManager.getInstance();
                if (sandboxManager != null) {
                    activityRecord = sandboxManager.getActivityRecord(unpacked.callerActivity);
                }
                IntentRemapper.unpackIntentExtras(unpacked.intent, getClassLoader());
                uid = unpacked.uid;
                callerProcess = unpacked.callerProcess;
                callerActivity = unpacked.callerActivity;
            } else {
                IntentRemapper.unpackIntentExtras(unpacked.intent, getClassLoader());
            }

            service.launchActivity(this, uid, callerProcess, callerActivity, activityRecord, null, unpacked.intent, null, -1, 0);
        }
        finish();
    }
}
