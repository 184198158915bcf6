package com.melvabex.sandbox.s.service;

import android.content.Context;
import android.os.Binder;

/** The "persistent" service: registered in the binder registry so clients can look it up by name. */
public class AltPersistentStorage extends Binder {
    private final Context context;

    public AltPersistentStorage(BinderRegistry registry, Context context) {
        this.context = context;
        registry.addBinder("persistent", this);
    }
}
