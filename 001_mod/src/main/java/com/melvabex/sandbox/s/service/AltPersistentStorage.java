package com.melvabex.sandbox.s.service;

import android.content.Context;
import com.melvabex.sandbox.server.service.IPersistentService;

/** The "persistent" service: registered in the binder registry so clients can look it up by name. */
public class AltPersistentStorage extends IPersistentService.Stub {
    private final Context context;

    public AltPersistentStorage(BinderRegistry registry, Context context) {
        this.context = context;
        registry.addBinder("persistent", this);
    }
}
