package mod.loader.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.gameassist.plugin.center.PluginEntry;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ProviderClient {

	static Context appContext;
	private static final String authority = "content://" + PluginEntry.hostPackage + ".PluginProvider";
	private static volatile ProviderClient instance;

	private Bundle callProvider(ServiceAction action, String key, Bundle extra) {
		Bundle ret = null;
		String uri = authority;
		Uri.parse(uri);
		ContentResolver contentResolver = appContext.getContentResolver();
		ret = contentResolver.call(Uri.parse(uri), action.name(), key, extra);
		if (ret != null) {
			StringBuilder sb = new StringBuilder();
			for (String p : ret.keySet()) {
				sb.append("\n\t").append(p).append(" == ").append(ret.get(p));
			}
		}
		return ret;
	}

	public ProviderClient() {
		Executors.newSingleThreadExecutor();
		new ArrayList();
		new ProviderObserver(this, new Handler(Looper.getMainLooper()));
	}

	public static ProviderClient getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (ProviderClient.class) {
				if (instance != null) {
					return instance;
				}
				instance = new ProviderClient();
				return instance;
			}
		}
	}

	public void sendBeat(long extra) {
		Bundle ap = new Bundle();
		ap.putLong("now", extra);
		ap.putLong("id", LoaderSettings.startTimeRealtime);
		LoaderSettings.apPoints = callProvider(ServiceAction.Beat, LoaderSettings.lastPackage, ap).getLong("Beat");
	}

	public void sendConsume(long extra) {
		Bundle ap = new Bundle();
		ap.putLong("cnt", extra);
		callProvider(ServiceAction.Consume, LoaderSettings.lastPackage, ap);
	}

	public void sendForceStop() {
		callProvider(ServiceAction.ForceStop, LoaderSettings.lastPackage, new Bundle());
	}

	public void attach(Context ctx, Context target) {
		appContext = ctx;
	}

	public void loadDevelop() {
		LoaderSettings.vipEnabled = false;
		LoaderSettings.unlimited = false;
		LoaderSettings.vipExpireTime = 0;
		Bundle ret = callProvider(ServiceAction.Develop, LoaderSettings.lastPackage, new Bundle());
		if (ret == null) {
			return;
		}

		LoaderSettings.unlimited = ret.getBoolean("dev", false);
		LoaderSettings.vipEnabled = ret.getBoolean("tst", false);
		LoaderSettings.vipExpireTime = ret.getLong("exp", 0);
	}

	public void saveData() {
		callProvider(ServiceAction.Save, LoaderSettings.lastPackage, new Bundle());
	}
}
