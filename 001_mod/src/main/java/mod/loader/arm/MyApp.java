package mod.loader.arm;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.ResultReceiver;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import mod.loader.hook.AppInitializer;
import mod.loader.hook.CrashReportCallback;
import mod.loader.hook.FileScanner;
import mod.loader.hook.GameInfoLoader;
import mod.loader.hook.InstallerSourceChecker;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.PackageConstants;
import mod.loader.hook.PrefsStore;
import mod.loader.hook.R;
import mod.loader.hook.SandboxBootstrap;
import mod.loader.hook.SandboxHost;
import mod.loader.hook.ShellContext;
import mod.loader.hook.SignatureUtils;
import mod.loader.hook.UpdateChecker;

public class MyApp extends ShellContext implements CrashReportCallback, SandboxHost {
    private static MyApp instance;
    private SharedPreferences prefs;
    private Map<String, Boolean> flags = new HashMap<>();
    public static String processName;
    private String sourceName;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConditionVariable readyCondition;
    private int sandboxId;
    private static PackageInfo cachedPackageInfo;

    public MyApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = readProcessName();
        }
        SandboxBootstrap.init(this, "mod.loader.armv8a");
    }

    private void initX5Sdk() {
        Map<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
            }

        });
    }

    private static String readProcessName() {
        BufferedReader reader = null;
        String processName = "";
        String cmdLinePath = "/proc/" + android.os.Process.myPid() + "/cmdline";
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(cmdLinePath), "iso-8859-1"));
            int ch;
            StringBuilder builder = new StringBuilder();
            while ((ch = reader.read()) > 0) {
                builder.append((char) ch);
            }
            processName = builder.toString();
        } catch (Exception ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return processName;
    }

    private void registerNetworkListener() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                OnlineCfgManager.getInstance().refreshServerTime(true);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                super.onCapabilitiesChanged(network, capabilities);
                if(!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return;
                }
                if(!capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return;
                }
                OnlineCfgManager.getInstance().refreshServerTime(true);
            }
        };
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    static ConditionVariable getReadyCondition(MyApp context) {
        return context.readyCondition;
    }

    public static MyApp getInstance() {
        return instance;
    }

    static void setSandboxId(MyApp context, int sandboxId) {
        context.sandboxId = sandboxId;
    }

    private void startBackgroundInit() {
        readyCondition = new ConditionVariable();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MyApp.class) {
                    SandboxPackageService service = AltServiceManager.getInstance(MyApp.this).getPackageManager();
                    int[] uids = service.getAllUids();
                    if (uids != null && uids.length != 0) {
                        setSandboxId(MyApp.this, uids[0]);
                    } else {
                        setSandboxId(MyApp.this, service.getInstalledPackageCount());
                    }

                    AppInitializer.initialize(MyApp.this.getApplicationContext());
                }
                getReadyCondition(MyApp.this).open();
            }
        });
        thread.start();
    }

    public static String getPreference(String key, String defaultValue) {
        SharedPreferences prefs = getInstance().prefs;
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return null;
    }

    public static PackageInfo getOwnPackageInfo() {
        try {
            if (cachedPackageInfo == null) {
                cachedPackageInfo = getInstance().getPackageManager().getPackageInfo("mod.loader.armv8a", 64);
            }
        } catch (Exception ignored) {
        }
        return cachedPackageInfo;
    }

    public static void removePreference(String key) {
        getInstance().prefs.edit().remove(key).apply();
    }

    public static int getSandboxId() {
        return getInstance().sandboxId;
    }

    @Override
    public PendingIntent createIntentSender(int callerId, String action, int flags, String extra, PendingIntent pendingIntent) {
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        SandboxBootstrap.initSandbox(this);
    }

    @Override
    public int getNotificationIcon(String action) {
        return android.R.drawable.sym_def_app_icon;
    }

    @Override
    public int getAppIconRes() {
        return R.drawable.app_icon;
    }

    @Override
    public void handlePackageInstall(String packageName) {
        if (!(PackageConstants.allGooglePackages.contains(packageName))) {
            PackageInfo info = SignatureUtils.getPackageInfoSafe(this, packageName, 0);
            if (info != null) {
                InstallerSourceChecker.checkPackage(info);
            }
        }
    }

    @Override
    public boolean setLaunchSource(int callerId, String sourceDir, String dataDir) {
        sourceName = sourceDir;
        return true;
    }

    @Override
    public void onSandboxEvent(String event) {
    }

    @Override
    public String getSandboxName() {
        return "sandbox";
    }

    @Override
    public void onSandboxReady() {

    }

    @Override
    public int getLauncherIconRes() {
        return R.drawable.app_icon;
    }

    @Override
    public boolean handleCommand(int commandId, String packageName, ResultReceiver action) {
        return false;
    }

    @Override
    public void onAppStopped(String packageName) {
    }

    @Override
    public void onAppStarted(String packageName) {
    }

    @Override
    public void onStatusUpdate(int callerId, int status, String packageName, String message) {
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void onComponentBound(ComponentName componentName) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SandboxBootstrap.notifyAttached(this);
        SandboxBootstrap.getSandboxProcessIndex();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(Application.getProcessName());
        }
        // 仅在主进程中初始化
        if (SandboxBootstrap.getSandboxProcessIndex() < 0) {
            AppLog.resetLogFile();
            initX5Sdk();
            startBackgroundInit();
            AltServiceManager.setBridgeListener(this);
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

            UpdateChecker.getInstance().start();
            OnlineCfgManager.getInstance().startHandler();
            GameInfoLoader.getInstance().init();
            FileScanner.getInstance().start();
            if (PrefsStore.getLong("splash") < 1781339837942L) {
                OnlineCfgManager.getInstance().requestInitForCmid(2);
            }
            registerNetworkListener();
        }
    }

    @Override
    public String getDisplayTag() {
        return "(MOD)";
    }

    @Override
    public boolean shouldUseSandbox(Context context) {
        return true;
    }

    @Override
    public void onPermissionChanged(String action, boolean enabled) {
    }

    @Override
    public int getTrayIconRes() {
        return R.drawable.app_icon;
    }

    @Override
    public void onPackageUpdated(String packageName) {
    }

    @Override
    public void onSettingsChanged(int callerId, Map settings) {
    }

    @Override
    public void onComponentDisabled(ComponentName componentName) {
    }

    @Override
    public boolean isSandboxEnabled() {
        return false;
    }

    @Override
    public void onIntentReceived(int callerId, ComponentName componentName, Intent intent) {
    }

    @Override
    public void onTaskFinished(int action) {
    }

    @Override
    public void onActivityLaunched(ComponentName componentName) {
    }
}
