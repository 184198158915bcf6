package mod.loader.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.gameassist.plugin.ActivityCallback;
import com.gameassist.plugin.Plugin;
import com.gameassist.plugin.center.PluginEntry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

import mod.loader.manager.plugin.Views.PluginManagerView;
import mod.loader.manager.plugin.Views.ViewMode;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerController extends PluginHolder {

    static HashSet activities;
    public static ManagerController instance;
    public Activity activity;
    HashMap cache;
    InstrumentationHook dataHelper;
    ActivityCallback callback;
    PluginManagerView pluginView;
    private Handler dataHandler;
    private UiHandler uiHandler;

    public static void finishActivities() {
        for (WeakReference f : (HashSet<WeakReference>) activities) {
            if (f.get() != null) {
                ((Activity) f.get()).finish();
            }
        }
    }

    public static ManagerController getInstance(PluginEntry pluginEntry) {
        if (instance == null) {
            instance = new ManagerController(pluginEntry);
        }
        return instance;
    }

    static {
        activities = new HashSet();
    }

    public static void setKeepScreenOn(boolean on) {
        for (WeakReference f : (HashSet<WeakReference>) activities) {
            if (f.get() == null) {
                continue;
            }
            try {
                if (on) {
                    ((Activity) f.get()).getWindow().addFlags(128);
                    ((Activity) f.get()).getWindow().getDecorView().getRootView().setKeepScreenOn(true);
                } else {
                    ((Activity) f.get()).getWindow().clearFlags(128);
                    ((Activity) f.get()).getWindow().getDecorView().getRootView().setKeepScreenOn(false);
                }
            } catch (Exception e) {
            }
        }
        if (!on) {
            LoaderSettings.clearKeepScreenOn();
        }
    }

    public ManagerController(PluginEntry pluginEntry) {
        super(pluginEntry);
        this.cache = new HashMap();
    }

    public void init() {
        this.uiHandler = new UiHandler(this, Looper.getMainLooper());
        HandlerThread dataThread = new HandlerThread("data");
        dataThread.start();
        this.dataHandler = new Handler(dataThread.getLooper(), new MessageCallback(this));
        this.dataHandler.sendEmptyMessage(0);
        this.dataHandler.sendEmptyMessageDelayed(999, 60000L);
    }

    public View getPluginView() {
        return this.pluginView;
    }

    public Bundle handleCall(Plugin caller, String key, int callId, Bundle params) {
        PluginManagerView pluginManagerView;
        ViewMode viewMode;
        if (callId != 0) {
            if (callId != 1) {
                if (callId != 2) {
                    if (callId != 3) {
                        if (callId != 4) {
                            if (callId != 11) {
                                switch (callId) {
                                    case 100000:
                                        if (this.pluginView != null) {
                                            this.pluginView.setVisibility(View.GONE);
                                            LoaderSettings.pluginViewHidden = true;
                                        }
                                        return null;
                                    case 100001:
                                        if (this.pluginView != null) {
                                            this.pluginView.setVisibility(View.VISIBLE);
                                            LoaderSettings.pluginViewHidden = false;
                                        }
                                        return null;
                                    default:
                                        return null;
                                }
                            }
                            this.uiHandler.obtainMessage(11, params.getString("Commodityid")).sendToTarget();
                            return null;
                        }
                        String str3 = "screenshotMode";
                        int screenshotType = params.getInt(str3);
                        if (screenshotType == 2 && this.pluginView != null) {
                            this.pluginView.setFloatViewVisible(false);
                        }
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = Integer.valueOf(screenshotType);
                        this.uiHandler.sendMessageDelayed(msg, 1000L);
                        return null;
                    }
                    if (this.pluginView != null) {
                        this.pluginView.enableKeypadFocus(false);
                    }
                    return null;
                }
                if (this.pluginView != null) {
                    this.pluginView.enableKeypadFocus(true);
                }
                return null;
            }
            if (this.pluginView == null) {
                return null;
            }
            pluginManagerView = this.pluginView;
            viewMode = ViewMode.ShowManager;
        } else {
            if (this.pluginView == null) {
                return null;
            }
            pluginManagerView = this.pluginView;
            viewMode = ViewMode.ShowDrag;
        }
        pluginManagerView.switchState(viewMode);
        return null;
    }

    public void refreshData() {
        this.uiHandler.obtainMessage(998).sendToTarget();
    }

    static void unlockCommodity(ManagerController controller, String cid) {
        Bundle data = new Bundle();
        JSONObject obj = new JSONObject();
        try {
            obj.put("Commodityid", cid);
            obj.put("rc", "0");
            obj.put("msg", "unlocked");
        } catch (JSONException ignored) {
        }
        data.putString("data", obj.toString());
        controller.getPluginManager2().call(controller.getEntry(), controller.getPluginName2(), 6, data);
        CheatPluginLoader.getInstance().callPlugin(controller.getPluginName2(), 6, data);
    }

    public boolean onMessage(Message msg) {
        int i = msg.what;
        if (i != 0) {
            if (i == 1) {
                dataHandler.sendEmptyMessage(2);
                return false;
            } else if (i == 2) {
                if (!LoaderSettings.getInstance().loadPlugins(PluginEntry.getInstance())) {
                    dataHandler.sendEmptyMessageDelayed(2, 1000);
                    return false;
                }
                dataHandler.sendEmptyMessage(3);
                return false;
            } else if (i == 3) {
                File file2 = new File(super.getTargetApplication2().getApplicationInfo().dataDir, "app_mods/manager");
                if (!file2.exists()) {
                    file2.mkdirs();
                }
                dataHandler.sendEmptyMessage(4);
                return false;
            } else if (i == 4) {
                ProviderClient.getInstance().loadDevelop();
            }
            return false;
        } else {
            LoaderSettings.lastPackage = getTargetApplication2().getPackageName();
            ProviderClient.getInstance().attach(context, super.getTargetApplication2());
            ProviderClient.getInstance().sendBeat(0);
            ProviderClient.getInstance();
            LoaderSettings.getInstance();
            boolean z = LoaderSettings.sensorEnabled;
            LoaderSettings.getInstance().init();
            CheatPluginLoader.getInstance();
            this.callback = new PluginActivityCallback(this);
            this.dataHelper = new InstrumentationHook((PluginActivityCallback) this.callback);
            super.registerCallback(this.callback);
        }
        dataHandler.sendEmptyMessage(1);
        return false;
    }
}
