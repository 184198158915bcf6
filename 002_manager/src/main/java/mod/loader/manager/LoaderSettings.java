package mod.loader.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.SystemClock;
import android.text.TextUtils;

import com.gameassist.plugin.Plugin;
import com.gameassist.plugin.center.PluginEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoaderSettings
{
	private static SharedPreferences preferences;
	public static boolean sensorEnabled;
	public static long startTime = SystemClock.elapsedRealtime();
	public static long startTimeRealtime = System.currentTimeMillis();
	public static boolean landscape;
	public static long checkTime;
	public static long networkElapsed;
	public static boolean syncFlag;
	public static boolean checkFlag;
	public static boolean stateFlag;
	public static long networkTime;
	public static long lastCheckTime;
	public static String lastPackage = null;
	public static volatile long serverTime;
	public static long serverTimeOffset;
	public static boolean unlimited;
	public static boolean vipEnabled;
	public static long vipExpireTime;
	public static long apPoints;
	public static long lastBeatTime;
	public static long waitStartTime;
	public static long waitInterval = 60000;
	public static boolean pluginViewHidden;

	private static Plugin currentPlugin;
	static final String urls[] = new String[]{"https://www.microsoft.com/", "https://www.apple.com/", "https://www.epochconverter.com/", "https://www.weather.com/","https://www.mi.com"};
	static ConditionVariable initLock = new ConditionVariable();

	static ArrayList listeners = new ArrayList();
	public static boolean pluginsLoaded = false;
	public int windowType = 1999;
	private static volatile LoaderSettings instance;

	public static LoaderSettings getInstance()
	{
		if(instance == null)
		{
			synchronized(LoaderSettings.class)
			{
				if(instance == null)
				{
					instance = new LoaderSettings();
					new Thread(TimeSyncTask.INSTANCE).start();
				}
			}
		}
		return instance;
	}

	public static boolean isKeepScreenOn()
	{
		SharedPreferences prefs = getPrefs();
		return prefs.getBoolean("keep_screen_on", false);
	}

	public static int getIntPref(String k)
	{
		return getPrefs().getInt(k, 1);
	}

	private static SharedPreferences getPrefs()
	{
		if(preferences == null)
		{
			Context app = PluginEntry.getInstance().getTargetApplication();
			preferences = app.getSharedPreferences(app.getPackageName(), 0);
		}
		return preferences;
	}

	public static int getShortcutOrientation()
	{
		return getPrefs().getInt("shortcut_orientation", 0);
	}

	public static boolean hasKeepScreenSetting()
	{
		return getPrefs().contains("keep_screen_on");
	}

	public static boolean getBoolPref(String k)
	{
		return getPrefs().getBoolean(k, false);
	}

	public static HashSet getShortcutIds()
	{
		Set<String> tempSet = new LinkedHashSet<String>();
		HashSet<Integer> result = new HashSet<Integer>();

		tempSet.addAll(getPrefs().getStringSet("recents_id", tempSet));

		for(String id : tempSet)
		{
			try
			{
				result.add(Integer.parseInt(id));
			}
			catch(Exception ignored)
			{
			}
		}

		return result;
	}

	public static void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		listeners.add(new WeakReference(listener));
	}

	public static void clearKeepScreenOn()
	{
		getPrefs().edit().remove("keep_screen_on").apply();
	}

	public static void setSensorEnabled(boolean s)
	{
		getPrefs().edit().putBoolean("setting_sensor", s).apply();
	}

	public static void saveRecents(Set ids)
	{
		Set<String> strings = new LinkedHashSet<String>();

		for(Integer id : (Set<Integer>) ids)
		{
			strings.add(String.valueOf(id));
		}

		getPrefs().edit().putStringSet("recents_id", strings).apply();
	}

	public static void setKeepScreenOn(boolean s)
	{
		getPrefs().edit().putBoolean("keep_screen_on", s).apply();
	}

	public static void putIntPref(String k, int v)
	{
		getPrefs().edit().putInt(k, v).apply();
	}

	public static void putBoolPref(String k, boolean v)
	{
		getPrefs().edit().putBoolean(k, v).apply();
	}

	public static void setShortcutOrientation(int direction)
	{
		getPrefs().edit().putInt("shortcut_orientation", direction).apply();
	}

	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PrefsChangeListener(this);

	private HashSet launcherActivities = new HashSet();
	private HashSet ignoredPackages = new HashSet();
	
	public Plugin getCurrentPlugin()
	{
		return currentPlugin;
	}

	public void init()
	{
		getPrefs().registerOnSharedPreferenceChangeListener(prefsListener);
		ignoredPackages.add("com.gameassist.plugin.nolvl");
		ignoredPackages.add("com.gameassist.plugin.noiab");
		ignoredPackages.add("com.gameassist.pluginmanager");
		ignoredPackages.add("com.gameassist.plugin.center");
		ignoredPackages.add("com.gameassist.plugin.support");
		ignoredPackages.add("com.touchassist.plugin.entry");

		ignoredPackages.add("com.gameassist.plugin.engine.patch.plugin");
		ignoredPackages.add("com.gameassist.plugin.engine.developertool.plugin");
		ignoredPackages.add("com.gameassist.plugin.v");
		ignoredPackages.add("com.assist.plugin.loader");
		ignoredPackages.add("mod.loader.manager");

		launcherActivities.add("com.android.Game11Bits.PurchasePassportActivity,");
		launcherActivities.add("com.android.Game11Bits.VideoActivity,");
		launcherActivities.add("com.inject.InjectActivity,");
		launcherActivities.add("com.sthh.StShellActivity,");
		launcherActivities.add("com.xhtt.app.fzjh.activity.LauncherActivity,");
		launcherActivities.add("fi.twomenandadog.zombiecatchers.InitActivity,");
		launcherActivities.add("com.wepie.snake.activity.LoadingActivity,");
		launcherActivities.add("com.ptbus.dnasdw.Main,");
		launcherActivities.add("com.inca.security.DexProtect.LauncherActivity,");
		launcherActivities.add("com.netease.messiah.VideoPlayer,");
		launcherActivities.add("com.manjuu.azurlane.PrePermissionActivity,");
		launcherActivities.add("com.manjuu.azurlane.SplashActivity,");
		launcherActivities.add("com.flamingo.sdk.splash.ThirdSDKSplashActivity,");
		launcherActivities.add("com.netease.g66.Launcher,");
		launcherActivities.add("cn.gundam.sdk.shell.activity.ProxyActivity,");
		launcherActivities.add("com.bzsuper.sdk.SplashActivity");
		launcherActivities.add("com.dsemu.drastic.ui.Customizer,");

		sensorEnabled = getPrefs().getBoolean("setting_sensor", false);
		landscape = true;
	}

	public void loadLauncherFilter(Plugin plugin)
	{
		String value = "";
		try
		{
			Bundle ret = plugin.getPluginManager().call(plugin, plugin.getPluginName(), 101, null);

			if(ret != null)
			{
				value = ret.getString("FilterActivity");

				try
				{
					Object flags = ret.get("FlagType");
					if(flags != null)
					{
						if(flags instanceof Integer)
						{
							windowType = (Integer) flags;
						}
					}
				}
				catch(Exception e)
				{
				}
			}
		}
		catch(Exception e)
		{
		}

		if(!TextUtils.isEmpty(value))
		{
			String[] ss = value.split(",");
			launcherActivities.addAll(Arrays.asList(ss));
		}
	}

	public boolean loadPlugins(Plugin caller)
	{
		try
		{
			for(Plugin plugin : (List<Plugin>) caller.getLoadedPlugins())
			{

				if(plugin == null)
				{
					return false;
				}

				String s = plugin.getPluginName();
				int version = plugin.getPluginInfo().versionCode;

				if(!ignoredPackages.contains(plugin.getPluginInfo().packageName))
				{
					currentPlugin = plugin;
					loadLauncherFilter(plugin);
				}
			}

			pluginsLoaded = true;
		}

		catch(Exception e)
		{
			return false;
		}

		return true;
	}

	public boolean shouldSkipActivity(Activity activity)
	{
		if(launcherActivities.contains(activity.getClass().getName()))
		{
			activity.getClass().getName();
			return true;
		}
		else if(activity.getPackageName().contains("com.gameloft.android.ANMP.Gloft"))
		{
			return activity.getClass().getName().contains(".installer.GameInstaller") ? true : false;
		}
		else if(activity.getClass().getName().equals("com.dx.msg.MainActivity"))
		{
			windowType = 99;
		}
		return false;
	}
}
