package mod.loader.hook;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A binder that carries another binder: what a guest's sync adapter, authenticator or job service
 * returns from onBind in the sandbox, unwrapped with getBinder().
 */
public interface BinderWrapper extends IInterface {
    IBinder getBinder() throws RemoteException;

    abstract class BinderWrapperHolder extends Binder implements BinderWrapper {
        private static final String DESCRIPTOR = "mod.loader.hook.IBinderWrapper";
        static final int TRANSACTION_getBinder = IBinder.FIRST_CALL_TRANSACTION + 0;

        public BinderWrapperHolder() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BinderWrapper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof BinderWrapper) {
                return (BinderWrapper) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = getBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements BinderWrapper {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder getBinder() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getBinder, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
