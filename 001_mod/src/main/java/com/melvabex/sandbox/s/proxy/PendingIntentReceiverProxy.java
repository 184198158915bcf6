/*
 * Broadcast receiver that decodes a wrapped pending-intent broadcast and, if it passes the same
 * foreground and allowed-package gates as the other proxies, sends the inner intent to the
 * sandboxed package under the decoded uid.
 */
package com.melvabex.sandbox.s.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.armv8a.IntentRemapper;

public class PendingIntentReceiverProxy extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AltServiceManager sandboxManager = AltServiceManager.getInstance(context);
        if (intent != null) {
            IntentRemapper.UnpackedIntent unpacked = IntentRemapper.decodeSelectorIntent(intent, false);
            // Undecodable intents and those that fail either gate are dropped without notice.
            if (unpacked == null ||
                    (unpacked.isTrustedCaller() && !sandboxManager.isForeground(unpacked.uid)) ||
                    (unpacked.hasAlarmCount() && !sandboxManager.isPackageAllowed(unpacked.uid, unpacked.creator))) {
                return;
            }
            Intent unpackedIntent = unpacked.intent;
            // Inner intents with either of the two listed logout actions are dropped and never
            // reach the sandboxed package.
            if (unpackedIntent != null && "com.whatsapp.messaging.MessageService.LOGOUT_ACTION".equals(unpackedIntent.getAction())) {
                return;
            }
            unpackedIntent = unpacked.intent;
            if (unpackedIntent != null && "com.whatsapp.messaging.bc.LOGOUT_ACTION".equals(unpackedIntent.getAction())) {
                return;
            }
            sandboxManager.sendBroadcastToPackage(unpacked.uid, unpacked.intent);
        }
    }
}
