package mod.loader.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

/**
 * The binder published for a hooked service: IBinder calls go to the raw service's binder, and
 * queryLocalInterface hands out the hook proxy so that Stub.asInterface returns it. The raw
 * binder is fetched on each call, not when the service is hooked.
 */
public class BinderProxy implements IBinder {
    private final IInterface raw;
    private final IInterface hooked;

    public BinderProxy(IInterface raw, IInterface hooked) {
        this.raw = raw;
        this.hooked = hooked;
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return raw.asBinder().getInterfaceDescriptor();
    }

    @Override
    public boolean pingBinder() {
        return raw.asBinder().pingBinder();
    }

    @Override
    public boolean isBinderAlive() {
        return raw.asBinder().isBinderAlive();
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return hooked;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {
        raw.asBinder().dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        raw.asBinder().dumpAsync(fd, args);
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args, ShellCallback callback, ResultReceiver resultReceiver) throws RemoteException {
        raw.asBinder().shellCommand(in, out, err, args, callback, resultReceiver);
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return raw.asBinder().transact(code, data, reply, flags);
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        raw.asBinder().linkToDeath(recipient, flags);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return raw.asBinder().unlinkToDeath(recipient, flags);
    }
}
