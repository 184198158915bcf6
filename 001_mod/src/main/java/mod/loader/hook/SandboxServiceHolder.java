/*
 * A process-wide singleton that turns binders from a held IAccountHost into typed download,
 * package installer and persistent service interfaces. Each is cached in a static map keyed by
 * service name. setService must be called before the first request for a given name. Each getter
 * is synchronized and returns the cached proxy if there is one. Otherwise it fetches the binder,
 * wraps it with Stub.asInterface and caches the result. On a RemoteException it returns null and
 * caches nothing, so the next call tries again.
 */
package mod.loader.hook;

import android.os.RemoteException;

import java.util.HashMap;

import com.melvabex.sandbox.s.packageinstaller.IAltPackageInstaller;
import com.melvabex.sandbox.s.service.IAccountHost;
import com.melvabex.sandbox.server.service.IPersistentService;

public class SandboxServiceHolder {
    /**
     * volatile together with the double-checked lock in getInstance ensures only one instance is
     * created and that other threads see it fully built.
     */
    private volatile static SandboxServiceHolder instance;
    private IAccountHost service;
    /**
     * The map is static and is never cleared by setService. Proxies fetched from an earlier host
     * are still returned after the host is replaced.
     */
    private static HashMap<String,Object> serviceCache = new HashMap<String,Object>();

    private SandboxServiceHolder() {
    }

    public static SandboxServiceHolder getInstance() {
        if (instance == null) {
            synchronized (SandboxServiceHolder.class) {
                if (instance == null) {
                    instance = new SandboxServiceHolder();
                }
            }
        }
        return instance;
    }

    public void setService(IAccountHost service) {
        this.service = service;
    }

    public synchronized ServiceInterface getDownloadService() {
        Object service = serviceCache.get("download");
        if (service != null) {
            return (ServiceInterface) service;
        }
        try {
            ServiceInterface downloadService = ServiceInterface.Stub.asInterface(this.service.getBinder("download"));
            serviceCache.put("download", downloadService);
            return downloadService;
        } catch (RemoteException e) {
                return null;
        }
    }

    public synchronized IAltPackageInstaller getPackageInstallerService() {
        Object service = serviceCache.get("packageinstaller");
        if (service != null) {
            return (IAltPackageInstaller) service;
        }
        try {
            IAltPackageInstaller installerService = IAltPackageInstaller.Stub.asInterface(this.service.getBinder("packageinstaller"));
            serviceCache.put("packageinstaller", installerService);
            return installerService;
        } catch (RemoteException e) {
            return null;
        }
    }

    public synchronized IPersistentService getPersistentService() {
        Object service = serviceCache.get("persistent");
        if (service != null) {
            return (IPersistentService) service;
        }
        try {
            IPersistentService persistentService = IPersistentService.Stub.asInterface(this.service.getBinder("persistent"));
            serviceCache.put("persistent", persistentService);
            return persistentService;
        } catch (RemoteException e) {
            return null;
        }
    }

}
