package com.melvabex.sandbox.c.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stands in the receiver dispatcher for a guest's dynamic receiver: each broadcast is first passed
 * through transformIntent (null drops it), then handed to the receiver from createDelegate with
 * this receiver's pending result, which comes back afterwards (null once the guest called goAsync).
 */
public abstract class BroadcastReceiverDelegate extends BroadcastReceiver {

    protected abstract BroadcastReceiver createDelegate(Context context);

    protected abstract Context createContext();

    protected abstract Intent transformIntent(Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent target = transformIntent(intent);
        if (target == null) {
            return;
        }
        Context guestContext = createContext();
        if (guestContext == null) {
            guestContext = context;
        }
        BroadcastReceiver receiver = createDelegate(guestContext);
        if (receiver == null) {
            return;
        }
        com.melvabex.sandbox.r.android.content.BroadcastReceiver.setPendingResult.invoke(receiver, getPendingResult());
        try {
            receiver.onReceive(guestContext, target);
        } finally {
            com.melvabex.sandbox.r.android.content.BroadcastReceiver.setPendingResult.invoke(this, receiver.getPendingResult());
        }
    }
}
