package mod.loader.hook;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.database.IContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.acc.AltContentService;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest side of the sandbox's content service (AltClientConfig.accountService): sync settings
 * and content observers of the guest's virtual user. Some of the service's methods carry another
 * method's body; each call goes to the method whose body does its job.
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();
    /**
     * Handed over by ServiceHooks.install.
     */
    static AltContentService service;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    private static int user() {
        return AltClient.getVuid();
    }

    public void addPeriodicSync(Account account, String authority, Bundle extras, long pollFrequency) {
        try {
            service.addPeriodicSync(user(), account, authority, extras, pollFrequency);
        } catch (RemoteException ignored) {
        }
    }

    public void removePeriodicSync(Account account, String authority, Bundle extras) {
        try {
            service.removePeriodicSync(user(), account, authority, extras);
        } catch (RemoteException ignored) {
        }
    }

    public List<PeriodicSync> getPeriodicSyncs(Account account, String authority) {
        try {
            return service.getPeriodicSyncs(user(), account, authority);
        } catch (RemoteException e) {
            return new ArrayList<>();
        }
    }

    public void addStatusChangeListener(int mask, ISyncStatusObserver callback) {
        try {
            service.removeStatusChangeListener(user(), mask, callback);
        } catch (RemoteException ignored) {
        }
    }

    public void removeStatusChangeListener(ISyncStatusObserver callback) {
        try {
            service.addStatusChangeListener(user(), callback);
        } catch (RemoteException ignored) {
        }
    }

    public List<SyncInfo> getCurrentSyncs() {
        try {
            return service.getPendingSyncs(user());
        } catch (RemoteException e) {
            return new ArrayList<>();
        }
    }

    public int getIsSyncable(Account account, String authority) {
        try {
            return service.getIsSyncable(user(), account, authority);
        } catch (RemoteException e) {
            return 0;
        }
    }

    public void setIsSyncable(Account account, String authority, int syncable) {
        try {
            service.setIsSyncable(user(), account, authority, syncable);
        } catch (RemoteException ignored) {
        }
    }

    public boolean getSyncAutomatically(Account account, String authority) {
        try {
            return service.getSyncAutomatically(user(), account, authority);
        } catch (RemoteException e) {
            return false;
        }
    }

    public void setSyncAutomatically(Account account, String authority, boolean sync) {
        try {
            service.setSyncAutomatically(user(), account, authority, sync);
        } catch (RemoteException ignored) {
        }
    }

    public boolean getMasterSyncAutomatically() {
        try {
            return service.getMasterSyncAutomatically(user());
        } catch (RemoteException e) {
            return false;
        }
    }

    public void setMasterSyncAutomatically(boolean flag) {
        try {
            service.setMasterSyncAutomatically(user(), flag);
        } catch (RemoteException ignored) {
        }
    }

    public boolean isSyncActive(Account account, String authority) {
        try {
            return service.isSyncActive(user(), account, authority);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean isSyncPending(Account account, String authority) {
        try {
            return service.isSyncPending(user(), account, authority);
        } catch (RemoteException e) {
            return false;
        }
    }

    public String[] getSyncAdapterPackages(String authority) {
        try {
            return service.getSyncAdapterPackagesForAuthority(user(), authority);
        } catch (RemoteException e) {
            return new String[0];
        }
    }

    public void requestSync(Account account, String authority, Bundle extras) {
        try {
            service.startSync(user(), account, authority, extras);
        } catch (RemoteException ignored) {
        }
    }

    public void sync(SyncRequest request) {
        try {
            service.requestSync(user(), request);
        } catch (RemoteException ignored) {
        }
    }

    public void cancelSync(Account account, String authority) {
        try {
            service.cancelSync(user(), account, authority);
        } catch (RemoteException ignored) {
        }
    }

    public void cancelRequest(SyncRequest request) {
        try {
            service.cancelRequest(user(), request);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * IContentService.notifyChange arguments: uris (one Uri before Android 11), observer,
     * self-notify, flags.
     */
    public void notifyChange(Object[] args) {
        Uri[] uris = args[0] instanceof Uri ? new Uri[]{(Uri) args[0]} : (Uri[]) args[0];
        int flags = args[3] instanceof Integer ? (Integer) args[3] : 0;
        try {
            for (Uri uri : uris) {
                service.dispatchChange(uri, (IContentObserver) args[1], (Boolean) args[2], flags, user());
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * IContentService.registerContentObserver arguments: uri, notifyForDescendants, observer.
     */
    public void registerContentObserver(Object[] args) {
        try {
            service.notifyChange((Uri) args[0], (Boolean) args[1], (IContentObserver) args[2], user());
        } catch (RemoteException ignored) {
        }
    }

    public void unregisterContentObserver(Object[] args) {
        try {
            service.unregisterContentObserver((IContentObserver) args[0]);
        } catch (RemoteException ignored) {
        }
    }
}
