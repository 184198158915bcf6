package com.melvabex.sandbox.host;

import android.app.IServiceConnection;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.r.android.os.ServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mod.loader.hook.BlacklistConfig;

/**
 * The guest process's own table of services: binders that plugins put in place of system services
 * or of services (by component or action), the wrappers of the guest's service connections, the
 * flags each service was bound with, and the guest services running here with their foreground
 * notifications.
 */
public class LocalServiceManager {
    private static LocalServiceManager instance;
    private static boolean dummyGms;
    private static final IBinder dummyGmsBinder = new Binder();

    private final Map<ComponentName, IBinder> componentBinders = new HashMap<>();
    private final Map<String, IBinder> actionBinders = new HashMap<>();
    private final Map<IBinder, ServiceConnectionProxy> connections = new HashMap<>();
    private final Map<ComponentName, Integer> componentFlags = new HashMap<>();
    private final Map<ComponentName, ServiceRecord> records = new HashMap<>();
    private final Map<ComponentName, Integer> foregroundIds = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized LocalServiceManager getInstance() {
        if (instance == null) {
            instance = new LocalServiceManager();
        }
        return instance;
    }

    /** With the dummy services on, a service of the Google framework binds to a binder of nobody's. */
    public static void applyDummyGmsState(boolean enabled) {
        dummyGms = enabled;
    }

    /** A system service of this process, looked up by name, is answered by this binder. */
    public void registerBinder(String name, IBinder binder) {
        Map<String, IBinder> cache = ServiceManager.sCache.get();
        if (cache != null) {
            cache.put(name, binder);
        }
    }

    public synchronized void putComponentBinder(ComponentName component, IBinder binder) {
        componentBinders.put(component, binder);
    }

    public synchronized void putActionBinder(String action, IBinder binder) {
        actionBinders.put(action, binder);
    }

    /** The binder that answers this service intent here, or null when it goes to the real service. */
    public synchronized IBinder resolveBinder(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component != null && componentBinders.containsKey(component)) {
            return componentBinders.get(component);
        }
        String action = intent.getAction();
        if (action != null && actionBinders.containsKey(action)) {
            return actionBinders.get(action);
        }
        String pkg = intent.getPackage() != null ? intent.getPackage() : component != null ? component.getPackageName() : null;
        if (dummyGms && pkg != null && BlacklistConfig.gmsPackages.contains(pkg)) {
            return dummyGmsBinder;
        }
        return null;
    }

    /** The one wrapper of this connection, made on its first bind. */
    public synchronized IServiceConnection wrapConnection(IServiceConnection connection) {
        if (connection instanceof ServiceConnectionProxy) {
            return connection;
        }
        ServiceConnectionProxy proxy = connections.get(connection.asBinder());
        if (proxy == null) {
            proxy = new ServiceConnectionProxy(connection);
            connections.put(connection.asBinder(), proxy);
        }
        return proxy;
    }

    /** Forgets the wrapper of this connection and returns it (the system knows the connection by it). */
    public synchronized IServiceConnection removeProxy(IServiceConnection connection) {
        ServiceConnectionProxy proxy = connections.remove(connection.asBinder());
        return proxy != null ? proxy : connection;
    }

    public void setProxyBinder(IServiceConnection connection, IBinder binder) {
        if (connection instanceof ServiceConnectionProxy) {
            ((ServiceConnectionProxy) connection).proxyBinder = binder;
        }
    }

    public synchronized void setComponentFlag(ComponentName component, int flags) {
        componentFlags.put(component, flags);
    }

    /** The flags the named service (class name or flattened component) was last bound or started with, else 0. */
    public synchronized int queryPackageState(String query) {
        for (Map.Entry<ComponentName, Integer> entry : componentFlags.entrySet()) {
            ComponentName component = entry.getKey();
            if (component.getClassName().equals(query) || component.flattenToString().equals(query)) {
                return entry.getValue();
            }
        }
        return 0;
    }

    /** The record of this process's running guest service of that component, or null. */
    public synchronized ServiceRecord getRecord(ComponentName component) {
        return records.get(component);
    }

    /** Stops this process's running guest service of that component, or all of them when null; false when none ran. */
    public boolean stopService(ComponentName component) {
        List<ServiceRecord> stopped = new ArrayList<>();
        synchronized (this) {
            for (ServiceRecord record : records.values()) {
                if (component == null || record.component.equals(component)) {
                    stopped.add(record);
                }
            }
            records.values().removeAll(stopped);
        }
        for (ServiceRecord record : stopped) {
            record.service.onDestroy();
            scheduleStart(record.component, false, 0, null, true);
        }
        return !stopped.isEmpty();
    }

    /**
     * A guest service's startForeground/stopForeground: its notification is posted (kept on screen
     * as a foreground one when enableCheck) or, on stop with removeNotify, taken down.
     */
    public void scheduleStart(final ComponentName component, final boolean enableCheck, final int id, final Notification notification, final boolean removeNotify) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context;
                synchronized (LocalServiceManager.this) {
                    ServiceRecord record = records.get(component);
                    context = record != null && record.service != null ? record.service : AltClient.getContext();
                }
                if (context == null) {
                    return;
                }
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String tag = component.flattenToShortString();
                if (notification != null) {
                    if (enableCheck) {
                        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_NO_CLEAR;
                    }
                    manager.notify(tag, id, notification);
                    synchronized (LocalServiceManager.this) {
                        foregroundIds.put(component, id);
                    }
                } else if (removeNotify) {
                    Integer shown;
                    synchronized (LocalServiceManager.this) {
                        shown = foregroundIds.remove(component);
                    }
                    if (shown != null) {
                        manager.cancel(tag, shown);
                    }
                }
            }
        });
    }

    /** The token of a guest service created in this process; it is the service's token in the system's calls. */
    public static class ServiceRecord extends Binder {
        public final ComponentName component;
        public Service service;

        public ServiceRecord(ComponentName component) {
            this.component = component;
        }

        public void attachService(Service service) {
            this.service = service;
            LocalServiceManager manager = getInstance();
            synchronized (manager) {
                manager.records.put(component, this);
            }
        }
    }

    /**
     * Stands between the system and a guest's connection: hands on the binder set for it in place of
     * the one connected, and the real component in place of the stub's.
     */
    public static class ServiceConnectionProxy extends IServiceConnection.Stub {
        private final IServiceConnection base;
        private volatile IBinder proxyBinder;
        private volatile ComponentName componentName;

        ServiceConnectionProxy(IServiceConnection base) {
            this.base = base;
        }

        public void setComponentName(ComponentName componentName) {
            this.componentName = componentName;
        }

        @Override
        public void connected(ComponentName name, IBinder service, boolean dead) throws RemoteException {
            IBinder binder = service != null && proxyBinder != null ? proxyBinder : service;
            base.connected(componentName != null ? componentName : name, binder, dead);
        }
    }
}
