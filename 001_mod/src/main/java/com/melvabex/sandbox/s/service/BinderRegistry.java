/*
 * A lazily created singleton that maps string names to binders. getBinder serves these entries
 * through the IAccountHost binder interface, and addBinder registers a new entry or replaces an
 * existing one. Lookups and writes lock the map, so remote calls and local registration can
 * interleave.
 */
package com.melvabex.sandbox.s.service;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;

public class BinderRegistry extends IAccountHost.Stub {

    private HashMap<String, IBinder> binders;
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile BinderRegistry instance;

    private BinderRegistry() {
        binders = new HashMap<String, IBinder>();
    }

    public static BinderRegistry getInstance() {
        if (instance == null) {
            synchronized (BinderRegistry.class) {
                if (instance == null) {
                    instance = new BinderRegistry();
                }
            }
        }
        return instance;
    }

    @Override
    public IBinder getBinder(String s) throws RemoteException {
        synchronized (binders) {
            // Returns null when no binder is stored under the name.
            return binders.get(s);
        }
    }

    public void addBinder(String s, IBinder iBinder) {
        synchronized (binders) {
            binders.put(s, iBinder);
        }
    }
}
