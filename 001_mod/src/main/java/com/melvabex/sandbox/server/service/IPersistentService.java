package com.melvabex.sandbox.server.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the sandbox's "persistent" service (AltPersistentStorage), looked up by name.
 */
public interface IPersistentService extends IInterface {
    abstract class Stub extends Binder implements IPersistentService {
        private static final String DESCRIPTOR = "com.melvabex.sandbox.server.service.IPersistentService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPersistentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPersistentService) {
                return (IPersistentService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPersistentService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
