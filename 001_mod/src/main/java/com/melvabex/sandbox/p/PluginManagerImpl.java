package com.melvabex.sandbox.p;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.gameassist.plugin.ActivityCallback;
import com.gameassist.plugin.ClassLoaderCallback;
import com.gameassist.plugin.Plugin;
import com.gameassist.plugin.PluginManager;
import com.melvabex.sandbox.NativeUtils;
import com.melvabex.sandbox.host.InstrumentationProxy;
import com.melvabex.sandbox.host.LocalServiceManager;
import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.g.proxy.DummyService;
import com.melvabex.sandbox.g.proxy.IABProxy;
import com.melvabex.sandbox.r.android.app.LoadedApk;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mod.loader.hook.IntentActionFilter;
import mod.loader.hook.LoadedPlugin;
import mod.loader.hook.VirtualPackageManager;

/**
 * Keeps one manager per process, created by initWithApplication. Plugins are loaded in the
 * constructor, and host activity events are relayed to the callbacks that plugins register.
 */
public class PluginManagerImpl implements PluginManager
{
    public static boolean initialized;
    private static PluginManagerImpl instance;
    private HashSet<ActivityCallback> activityCallbacks = new HashSet<>();
    private Application application;
    private InstrumentationProxy.ActivityCallback2 activityListener = new InstrumentationProxy.ActivityCallback2() {
        @Override
        public void afterActivityStop(Activity activity) {
        }

        @Override
        public void afterActivityPause(Activity activity) {
        }

        @Override
        public void afterActivityNewIntent(Activity activity, Intent intent) {
        }

        @Override
        public void afterActivityResume(Activity activity) {
        }

        @Override
        public Activity createActivity(String str, Intent intent) {
            return null;
        }

        @Override
        public void afterActivityStart(Activity activity) {
        }

        @Override
        public void afterActivityDestroy(Activity activity) {
        }

        @Override
        public void beforeActivityNewIntent(Activity activity, Intent intent) {
        }

        @Override
        public void OnActivityCreate(Activity activity, Bundle bundle) {
            // Only activities whose package matches the host application reach plugins. Each
            // callback's exception is swallowed so one plugin cannot stop the rest from being
            // notified.
            if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                return;
            }
            // Register and unregister lock the same set, so the set cannot change from another
            // thread during dispatch.
            synchronized (activityCallbacks) {
                Iterator<ActivityCallback> it = activityCallbacks.iterator();
                while (it.hasNext()) {
                    try {
                        it.next().OnActivityCreate(activity, bundle);
                    } catch (Exception unused) {
                    }
                }
            }
        }

        @Override
        public void afterActivityCreate(Activity activity, Bundle bundle) {
        }

        @Override
        public void OnActivityResume(Activity activity) {
            if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                return;
            }
            synchronized (activityCallbacks) {
                Iterator<ActivityCallback> it = activityCallbacks.iterator();
                while (it.hasNext()) {
                    try {
                        it.next().OnActivityResume(activity);
                    } catch (Exception unused) {
                    }
                }
            }
        }

        @Override
        public void OnActivityPause(Activity activity) {
            if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                return;
            }
            synchronized (activityCallbacks) {
                Iterator<ActivityCallback> it = activityCallbacks.iterator();
                while (it.hasNext()) {
                    try {
                        it.next().OnActivityPause(activity);
                    } catch (Exception unused) {
                    }
                }
            }
        }

        @Override
        public void OnActivityDestroy(Activity activity) {
            if (!TextUtils.equals(activity.getPackageName(), application.getPackageName())) {
                String packageName = application.getPackageName();
                activity.getPackageName();
                return;
            }
            activity.getComponentName().getClassName();
            synchronized (activityCallbacks) {
                Iterator<ActivityCallback> it = activityCallbacks.iterator();
                while (it.hasNext()) {
                    try {
                        it.next().OnActivityDestroy(activity);
                    } catch (Exception unused) {
                    }
                }
            }
        }

        @Override
        public void beforeApplicationCreate(Application application) {
        }

        @Override
        public void afterApplicationCreate(Application application) {
        }
    };
    /**
     * findPlugins fills this map, and loadAllPlugins looks entries up by APK path. A loaded
     * plugin is then held under its manifest package name only.
     */
    private HashMap<String, LoadedPlugin> plugins = new HashMap<>();

    private PluginManagerImpl(Application application2) {
        this.application = application2;
        try {
            // Any failure while finding or loading plugins is swallowed, so the activity listener
            // below is still registered.
            this.plugins.putAll(PluginHelper.findPlugins(application2.getApplicationInfo(), getClass().getClassLoader()));
            loadAllPlugins();
        } catch (Exception unused) {
        }
        InstrumentationProxy.getInstance().addCallback(this.activityListener);
    }

    private void loadAllPlugins() {
        if (this.plugins != null && this.plugins.size() != 0) {
            HashMap hashMap = new HashMap();
            for (LoadedPlugin next : this.plugins.values()) {
                next.manifest = new PluginManifest(this.application, next.apk.getApkPath());
                hashMap.put(next.apk.getApkPath(), next.manifest);
            }
            // retry the failed plugins as long as a pass loads at least one more
            boolean z;
            do {
                z = false;
                Iterator it = hashMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    final PluginManifest pluginManifest = (PluginManifest) entry.getValue();
                    try {
                        loadPlugin(this.plugins.get(entry.getKey()));
                        it.remove();
                        this.plugins.remove(entry.getKey());
                        z = true;
                    } catch (Exception unused) {
                        final String format = String.format("MOD[%s/%s] Load Fail！", new Object[]{pluginManifest.getLabel(), null == pluginManifest.getPackageInfo() ? entry.getKey() : pluginManifest.getPackageName()});
                        new StringBuilder().append("<PluginManagerImpl.loadAllPlugins> ").append(format);

                        // Toast needs a Looper thread, so it is posted to the main thread in case
                        // loading runs elsewhere.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(application, format, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } while (z);
            // plugins that never loaded are dropped, under their path and their package name
            this.plugins.values().removeIf(p -> hashMap.containsKey(p.apk.getApkPath()));
        }
    }

    private void loadPlugin(LoadedPlugin loadedPlugin) throws Exception {
        PluginManifest pluginManifest = loadedPlugin.manifest;
        // The context must exist before attach, and the entry class is loaded through the plugin's
        // own class loader.
        loadedPlugin.context = new PluginContext(this.application, new File(loadedPlugin.apk.getApkPath()), loadedPlugin.classLoader);
        // Passing true runs the entry class's static initializers now, so their exceptions fail
        // this plugin's load.
        loadedPlugin.plugin = (Plugin) Class.forName(loadedPlugin.manifest.getEntryClass(), true, loadedPlugin.classLoader).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        loadedPlugin.plugin.attach(loadedPlugin.context, this.application, loadedPlugin.apk.getDataDir(), loadedPlugin.apk.getLibDir(), loadedPlugin.apk.getApkPath(), loadedPlugin.apk.getOptDir(), loadedPlugin.manifest.packageInfo, this);
        // If OnPluginCreate or a later step throws, the entry stays stored under the package name
        // and the plugin is constructed again on the next retry pass (dropped if no pass loads it).
        this.plugins.put(loadedPlugin.manifest.packageInfo.packageName, loadedPlugin);
        loadedPlugin.plugin.OnPluginCreate();

        // pass the host package to the plugin
        Bundle bundle = new Bundle();
        bundle.putString("host", AltClient.getHostedPackage());
        loadedPlugin.plugin.pluginCall(null, null, 101, bundle);

        // Binders are registered last. A null map from any of these getters is skipped.
        HashMap<String, IBinder> internalServiceProxy = loadedPlugin.plugin.getInternalServiceProxy();
        if (internalServiceProxy != null) {
            for (Map.Entry next : internalServiceProxy.entrySet()) {
                LocalServiceManager.getInstance().registerBinder((String) next.getKey(), (IBinder) next.getValue());
            }
        }
        HashMap<ComponentName, IBinder> serviceProxyByComponent = loadedPlugin.plugin.getServiceProxyByComponent();
        if (serviceProxyByComponent != null) {
            for (Map.Entry next2 : serviceProxyByComponent.entrySet()) {
                LocalServiceManager.getInstance().putComponentBinder((ComponentName) next2.getKey(), (IBinder) next2.getValue());
            }
        }
        HashMap<String, IBinder> serviceProxyByAction = loadedPlugin.plugin.getServiceProxyByAction();
        if (serviceProxyByAction != null) {
            for (Map.Entry next3 : serviceProxyByAction.entrySet()) {
                LocalServiceManager.getInstance().putActionBinder((String) next3.getKey(), (IBinder) next3.getValue());
            }
        }
    }

    public static void initWithApplication(Object obj, Application application2) {
        // Only the first call with a non-null application takes effect, and the flag is set before
        // plugins load. The dummy GMS state is applied before construction, so plugins see it
        // while they load.
        if (instance == null && application2 != null) {
            initialized = true;
            LocalServiceManager.applyDummyGmsState(PluginHelper.isUsingDummyGMSService(AltClient.getVuid(), AltClient.getInitPackage()));
            instance = new PluginManagerImpl(application2);
        }
    }


    public static void initWithApplicationBridge(Object o, Application application) {
        initWithApplication(o,application);
    }

    public static void prepare(Object loadedApk, ApplicationInfo applicationInfo, String s) {

        // For this one package, the APK's class loader is wrapped by a PathClassLoader over its
        // cached classes.jar and lib directory under the virtual data path. The old loader is the
        // parent and is asked first, so the jar only supplies classes the parent cannot find.
        if ("com.newbility.monsterbook.aligames".equals(applicationInfo.packageName)) {
            String hostedPackage = AltClient.getHostedPackage();
            ApplicationInfo info = LoadedApk.mApplicationInfo.get(loadedApk);
            String packageDataPath = VirtualPackageManager.getPackageDataPath(info.packageName, AltClient.getVuid(), true, ".cache/classes.jar");
            String packageDataPath2 = VirtualPackageManager.getPackageDataPath(info.packageName, AltClient.getVuid(), true, "lib");
            PathClassLoader pathClassLoader = new PathClassLoader(packageDataPath, packageDataPath2, LoadedApk.getClassLoader.invoke(loadedApk));
            LoadedApk.mClassLoader.set(loadedApk, pathClassLoader);
            ClassLoader classLoader2 = LoadedApk.getClassLoader.invoke(loadedApk);
        }
    }

    @Override
    @Keep
    public Bundle call(Plugin plugin, String targetLabel, int i, Bundle bundle) {
        Bundle pluginCall;
        for (LoadedPlugin next : this.plugins.values()) {
            // The plugin whose name equals targetLabel is skipped, and the first non-null reply
            // wins. HashMap iteration order decides which plugin answers first.
            if (!TextUtils.equals(targetLabel, next.plugin.getPluginName()) && (pluginCall = next.plugin.pluginCall(plugin, targetLabel, i, bundle)) != null) {
                return pluginCall;
            }
        }
        return null;
    }


    @Keep
    public long getFuncPtr(int i) {
        // Same as getFuncPtr(i, 0).
        return NativeUtils.nativeGetFuncPtr(i, 0);
    }

    @Keep
    public long getFuncPtr(int i, int i2) {
        return NativeUtils.nativeGetFuncPtr(i, i2);
    }

    @Keep
    public Signature getHostSignature() {
        return AltClient.getSignature();
    }

    @Keep
    public ComponentName getIABProxy() {
        return new ComponentName(AltClient.getCorePackage(), IABProxy.class.getName());
    }

    @Override
    @Keep
    public Plugin getLoadedPlugin(Plugin plugin, String targetPkg) {
        LoadedPlugin loadedPlugin = this.plugins.get(targetPkg);
        if (loadedPlugin != null) {
            return loadedPlugin.plugin;
        }
        return null;
    }

    @Override
    @Keep
    public List<Plugin> getLoadedPlugins(Plugin plugin) {
        ArrayList arrayList = new ArrayList();
        for (LoadedPlugin loadedPlugin : this.plugins.values()) {
            arrayList.add(loadedPlugin.plugin);
        }
        return arrayList;
    }

    @Keep
    public List<PackageInfo> getLoadedPluginsPackageInfo() {
        ArrayList arrayList = new ArrayList();
        for (LoadedPlugin loadedPlugin : this.plugins.values()) {
            arrayList.add(loadedPlugin.manifest.packageInfo);
        }
        return arrayList;
    }

    @Keep
    public ComponentName getSVCProxy() {
        return new ComponentName(AltClient.getCorePackage(), DummyService.class.getName());
    }

    @Override
    @Keep
    public void registerActivityCallback(Plugin plugin, ActivityCallback activityCallback) {
        synchronized (this.activityCallbacks) {
            this.activityCallbacks.add(activityCallback);
        }
    }

    @Override
    public void registerClassLoaderOverride(Plugin plugin, ClassLoader classLoader, ClassLoaderCallback classLoaderCallback) {
    }

    @Keep
    public void setBlockPackage(String str) {
        IntentActionFilter.setBlockedPackage(AltClient.getInitPackage(), str);
    }

    @Override
    @Keep
    public void unregisterActivityCallback(Plugin plugin, ActivityCallback activityCallback) {
        synchronized (this.activityCallbacks) {
            this.activityCallbacks.remove(activityCallback);
        }
    }
}
