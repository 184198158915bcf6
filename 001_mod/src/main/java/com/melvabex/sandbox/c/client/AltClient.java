package com.melvabex.sandbox.c.client;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.melvabex.sandbox.host.LocalServiceManager;
import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.s.service.AltClientConfig;
import com.melvabex.sandbox.s.service.PendingResultInfo;

import java.util.ArrayList;
import java.util.List;

import mod.loader.hook.SandboxConfig;
import mod.loader.hook.ServiceHooks;
import mod.loader.hook.VirtualPackageManager;

/**
 * The sandbox client of this process: its slot (vpid), the sandbox user (vuid) and the guest package
 * it runs, and the binder the server calls back on. The main process holds one with slot -1.
 */
public class AltClient extends IAltClient.AltClientStub {
    public static final int VERSION = 1;
    private static AltClient instance;
    private final int vpid;
    private Context context;
    private int vuid = -1;
    private int remoteUid = -1;
    private String initPackage;
    private String processName;
    private Signature signature;
    private boolean forceStopping;
    private boolean attached;

    private AltClient(int vpid) {
        this.vpid = vpid;
    }

    public static synchronized AltClient create(int vpid) {
        if (instance == null) {
            instance = new AltClient(vpid);
        }
        return instance;
    }

    public static AltClient getInstance() {
        return instance;
    }

    public void attachToContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Attaches this process to the server; in the main process (slot -1) attaching the context is all.
     * A slot's process hands its slot, pid and binder to InitializeProvider and boots with the
     * AltClientConfig it gets: the package service, the hooks, the activity runtime.
     * Returns false when the server did not accept the client.
     */
    public boolean initialize(Context context, int vuid, String packageName, String processName) {
        attachToContext(context);
        if (vpid < 0) {
            attached = true;
            return true;
        }
        if (attached) {
            return true;
        }
        Bundle result = attach(this.context, vpid, vuid >= 0 ? vuid : this.vuid, packageName != null ? packageName : initPackage,
                processName != null ? processName : this.processName);
        AltClientConfig config = result != null ? result.getParcelable("config") : null;
        if (config == null) {
            return false;
        }
        this.vuid = config.userId;
        this.remoteUid = config.flags;
        this.initPackage = config.packageName;
        this.processName = config.processName;
        this.signature = config.signature;
        attached = true;
        VirtualPackageManager.initialize(config.packageHost);
        VirtualPackageManager.setCapabilities(config.capabilities);
        ServiceHooks.install(this.context, config);
        SandboxManager.init(this.context, config.activityHost);
        return true;
    }

    /**
     * The "_sandbox_|_initprocess_" handshake of slot vpid with InitializeProvider in the main
     * process: the result holds the AltClientConfig under "config", or is null when refused.
     */
    public static Bundle attach(Context context, int vpid, int vuid, String packageName, String processName) {
        Bundle args = new Bundle();
        args.putInt("vpid", vpid);
        args.putParcelable("info", new AltClientInfo(Process.myPid(), instance));
        args.putInt("vuid", vuid);
        args.putString("package_name", packageName);
        args.putString("process_name", processName);
        Bundle result = context.getContentResolver().call(Uri.parse("content://" + SandboxConfig.proxyProviderAuthority), "_sandbox_|_initprocess_", null, args);
        if (result == null || !result.containsKey("config")) {
            return null;
        }
        result.setClassLoader(AltClientConfig.class.getClassLoader());
        return result;
    }

    /** Forgets the attachment, so the next call attaches again. */
    public void invalidateState() {
        attached = false;
    }

    public void recoverState() {
        if (!attached && context != null) {
            initialize(context, vuid, initPackage, processName);
        }
    }

    public static Context getContext() {
        return instance != null ? instance.context : null;
    }

    public static int getVuid() {
        return instance != null ? instance.vuid : -1;
    }

    public static int getVpid() {
        return instance != null ? instance.vpid : -1;
    }

    public static int getRemoteUid() {
        return instance != null ? instance.remoteUid : -1;
    }

    /** The package of the host app whose data dir holds the sandbox. */
    public static String getHostedPackage() {
        Context context = getContext();
        return context != null ? context.getPackageName() : SandboxConfig.HOST_PACKAGE;
    }

    /** The host app's own data dir, root of the sandbox's files. */
    public static String getDataDir() {
        Context context = getContext();
        return context != null ? context.getApplicationInfo().dataDir : "/data/data/" + getHostedPackage();
    }

    public static String getCorePackage() {
        return getHostedPackage();
    }

    public static String getMainPackage() {
        return getHostedPackage();
    }

    /** True when this app runs under another package name than the sandbox's own host package. */
    public static boolean isPackageAliased() {
        return !SandboxConfig.HOST_PACKAGE.equals(getHostedPackage());
    }

    public static String getInitPackage() {
        return instance != null ? instance.initPackage : null;
    }

    public static String getProcessName() {
        return instance != null ? instance.processName : null;
    }

    public static Signature getSignature() {
        return instance != null ? instance.signature : null;
    }

    public static boolean isForceStopping() {
        return instance != null && instance.forceStopping;
    }

    public static Object getActivityThread() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean startActivity(IBinder token, Intent intent, Bundle options) {
        return SandboxManager.getInstance().startActivityInProcess(token, intent, options);
    }

    @Override
    public boolean startActivities(IBinder token, Intent[] intents, Bundle options) {
        return SandboxManager.getInstance().startActivitiesInProcess(token, intents, options);
    }

    @Override
    public void deliverResult(ComponentName component, PendingResultInfo resultInfo, Intent intent) {
        SandboxManager manager = SandboxManager.getInstance();
        if (manager != null) {
            manager.dispatchReceiver(component, resultInfo, intent);
        } else {
            resultInfo.toPendingResult().finish();
        }
    }

    @Override
    public void registerCallback(IAltClient client, IBinder token) {
    }

    @Override
    public IBinder getProvider(ProviderInfo providerInfo) {
        return SandboxManager.getInstance().getProviderBinder(providerInfo);
    }

    @Override
    public int getPidByName(String name) {
        return name != null && name.equals(processName) ? Process.myPid() : -1;
    }

    @Override
    public List getRunningProcesses() {
        List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();
        if (processName != null) {
            result.add(new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), new String[]{initPackage}));
        }
        return result;
    }

    @Override
    public void shutdown() {
        forceStopping = true;
        Process.killProcess(Process.myPid());
    }

    @Override
    public boolean isComponentEnabled(ComponentName component, int value) {
        return LocalServiceManager.getInstance().stopService(component);
    }

    @Override
    public void attachService(String name, IBinder token, Intent intent) {
        SandboxManager.getInstance().scheduleNewIntent(name, token, intent);
    }

    @Override
    public void registerReceiver(IAltClient client, IBinder token, ComponentName component) {
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public void detachClient(IBinder token) {
        SandboxManager.getInstance().postFinishActivity(token);
    }

    @Override
    public void grantUri(String first, String second, String third, Uri uri) {
    }

    /** Set on the server's binder: when the server dies, this client has nothing left to serve. */
    public static class ClientDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            if (instance != null) {
                instance.invalidateState();
            }
        }
    }
}
