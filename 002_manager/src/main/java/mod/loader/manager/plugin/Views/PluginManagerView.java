package mod.loader.manager.plugin.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gameassist.plugin.Plugin;

import java.util.LinkedList;

import mod.loader.manager.CheatPluginLoader;
import mod.loader.manager.LoaderSettings;
import mod.loader.manager.R;
import mod.loader.manager.ViewItem;

public class PluginManagerView extends FrameLayout
{
	View currentView;

	ListView pluginEntryListView;
	Context selfContext;
	public LinkedList containerList = new LinkedList();

	ImageView dragView;
	public FrameLayout shortcutsContainer;
	private LinearLayout expandContentContainer;
	private FrameLayout pluginContentContainer;

	static WindowManager.LayoutParams currentLayoutParams;

	public WindowManager windowManager;
	public final Activity currentActivity;
	private int orientation;
	private Handler mainHandler;

	ViewMode currentShow = ViewMode.ShowManager;

	private PluginAdapter menusAdapter = new PluginAdapter(this);
	private DragTouchListener dragListener = new DragTouchListener(this);
	private SettingView settingView;
	private SensorManager sensorManager;
	private SensorEventListener sensorEventListener = new ShakeToggleListener(this);
	private PluginView pluginView;
	private Integer prevX;
	private Integer prevY;
	private boolean extraPluginAdded = false;

	public void onActivityResumed()
	{
		Activity act = currentActivity;
		boolean sensorEnabled = LoaderSettings.sensorEnabled;

		Display display = act.getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);
		int rotation = display.getRotation();
		LoaderSettings.landscape = rotation == 1 || rotation == 3;

		if(sensorManager != null)
		{
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}

		mainHandler.postDelayed(() -> {
			PluginManagerView.this.addInWindowManager();
		}, 1000);

		if(pluginView != null)
		{
			pluginView.initialData();
		}
	}

	public PluginManagerView(Context context, Activity activity)
	{
		super(activity);
		currentActivity = activity;
		selfContext = context;
		sensorManager = (SensorManager) activity.getSystemService("sensor");
		mainHandler = new Handler(activity.getMainLooper());
		if(currentLayoutParams == null)
		{
			currentLayoutParams = new WindowManager.LayoutParams();
			currentLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			currentLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			currentLayoutParams.format = PixelFormat.TRANSLUCENT;
			currentLayoutParams.width = LayoutParams.WRAP_CONTENT;
			currentLayoutParams.height = LayoutParams.WRAP_CONTENT;
			currentLayoutParams.y = 100;
			currentLayoutParams.x = 100;
		}

		initView(context);
	}

	private void addInWindowManager()
	{
		if(currentActivity == null)
		{
			return;
		}

		if(currentActivity.getWindow().getDecorView().getWidth() == 0)
		{
			mainHandler.removeCallbacksAndMessages(null);
			mainHandler.postDelayed(() -> {
				PluginManagerView.this.addInWindowManager();
			}, 1000);
			return;
		}

		try
		{
			windowManager = currentActivity.getWindowManager();
			if(windowManager == null)
			{
				windowManager = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
			}

			try
			{
				windowManager.removeView(this);
			}
			catch(Exception ignored)
			{
			}

			if(getParent() != null)
			{
				((ViewGroup) getParent()).removeView(this);
			}

			LoaderSettings.getInstance();
			boolean sensorEnabled = LoaderSettings.sensorEnabled;

			if(currentActivity.getClass().getName().equals("com.netease.g66.Client"))
			{
				currentLayoutParams.type = 99;
			}
			else
			{
				currentLayoutParams.type = LoaderSettings.getInstance().windowType;
			}
			currentLayoutParams.token = null;
			windowManager.addView(this, currentLayoutParams);
			addExtraPluginsView();
			setVisibility(VISIBLE);
			switchState(currentShow);
		}
		catch(Exception e)
		{
			try
			{
				windowManager.removeView(this);
			}
			catch(Exception ignored)
			{
			}

			mainHandler.removeCallbacksAndMessages(null);
			mainHandler.postDelayed(() -> {
				PluginManagerView.this.addInWindowManager();
			}, 1000);
		}
	}

	private void onKeepScreenChanged(boolean keep)
	{
		if(currentActivity != null && !currentActivity.isDestroyed() && !currentActivity.isFinishing())
		{
			Window window = currentActivity.getWindow();
			if(keep)
			{
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			else
			{
				window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	final void refreshLayout()
	{
		post(() -> {
			if(dragView.getVisibility() == GONE)
			{
				dragView.setVisibility(INVISIBLE);
			}

			if(shortcutsContainer.getVisibility() == GONE)
			{
				shortcutsContainer.setVisibility(INVISIBLE);
			}

			if(expandContentContainer.getVisibility() == GONE)
			{
				expandContentContainer.setVisibility(INVISIBLE);
			}
		});

		postDelayed(() -> {
			if(dragView.getVisibility() == INVISIBLE)
			{
				dragView.setVisibility(GONE);
			}

			if(shortcutsContainer.getVisibility() == INVISIBLE)
			{
				shortcutsContainer.setVisibility(GONE);
			}

			if(expandContentContainer.getVisibility() == INVISIBLE)
			{
				expandContentContainer.setVisibility(GONE);
			}
		}, 1L);
	}

	final void showPluginView(View view)
	{
		if(view != null)
		{
			currentView = view;
			if(view.getParent() != null)
			{
				((ViewGroup) view.getParent()).removeView(view);
			}

			pluginContentContainer.removeAllViews();
			pluginContentContainer.addView(view);
		}
	}

	final void updateLayout(int deltaX, int deltaY, int startX, int startY, int maxWidth, int maxHeight)
	{

		int x = currentLayoutParams.x = Math.min(maxWidth, Math.max(0, startX + deltaX));
		int y = currentLayoutParams.y = Math.min(maxHeight, Math.max(0, startY + deltaY));
		prevX = x;
		prevY = y;
		updateLayout(currentLayoutParams);
	}

	private void updateLayout(WindowManager.LayoutParams params)
	{
		this.setLayoutParams(params);
		if(currentActivity != null)
		{
			try
			{
				WindowManager aWindowManager = currentActivity.getWindowManager();
				WindowManager wM = currentLayoutParams.type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT ? (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE) : aWindowManager;
				wM.updateViewLayout(this, params);
			}
			catch(Exception ex)
			{
			}
			currentLayoutParams = (WindowManager.LayoutParams) getLayoutParams();
		}
	}

	public void addExtraPluginsView()
	{
		boolean pluginsLoaded = LoaderSettings.pluginsLoaded;
		if(!pluginsLoaded)
		{
			return;
		}
		if(extraPluginAdded)
		{
			if(pluginView != null)
			{
				pluginView.initialData();
			}
			return;
		}
		Plugin extraPlugin = LoaderSettings.getInstance().getCurrentPlugin();
		if(extraPlugin != null)
		{
			try
			{
				CheatPluginLoader.getInstance().load(extraPlugin);
				containerList.add(0, new ViewItem(R.drawable.ic_logo, pluginView, 1));
				showPluginView(pluginView);
			}
			catch(Exception ignored)
			{
			}
		}
		extraPluginAdded = true;
		menusAdapter.notifyDataSetChanged();
		if(extraPlugin != null)
		{
			switchState(ViewMode.ShowManager);
		}
	}

	public void enableKeypadFocus(boolean enable)
	{
		try
		{
			currentActivity.getWindow().setSoftInputMode(enable ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
			if(enable)
			{
				params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}
			else
			{
				params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}

			updateLayout(params);
		}
		catch(Exception exception)
		{
		}
	}

	public void initView(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.plugin_center_view_layout, this);
		dragView = findViewById(R.id.dragbar);
		dragView.setOnTouchListener(dragListener);
		dragView.setOnClickListener(new SwitchToManagerListener(this));
		dragView.setVisibility(VISIBLE);
		shortcutsContainer = findViewById(R.id.shortcut_container);
		shortcutsContainer.setVisibility(VISIBLE);
		expandContentContainer = findViewById(R.id.expand_content_container);
		expandContentContainer.setVisibility(GONE);
		pluginEntryListView = findViewById(R.id.plugin_entry_listview);
		pluginEntryListView.setAdapter(menusAdapter);
		pluginContentContainer = findViewById(R.id.plugin_content_container);
		setOnTouchListener(dragListener);
		settingView = new SettingView(context, currentActivity);
		containerList.add(new ViewItem(R.drawable.ic_setting_1, settingView, 5));
		pluginView = new PluginView(context);
		menusAdapter.notifyDataSetChanged();
	}

	public void onActivityCreate()
	{
	}

	public void onActivityDestroy(Activity activity)
	{
		mainHandler.removeCallbacksAndMessages(null);
	}

	public void onActivityPaused(Activity activity)
	{
		mainHandler.removeCallbacksAndMessages(null);
		try
		{
			windowManager.removeViewImmediate(this);
		}
		catch(Exception ignored)
		{
		}

		if(getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}

		windowManager = null;

		if(sensorManager != null)
		{
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		switchState(ViewMode.ShowManager);
		LoaderSettings.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

		if(TextUtils.equals("com.dsemu.drastic.DraSticEmuActivity", currentActivity.getClass().getName()))
		{
			int width = currentActivity.getWindow().getDecorView().getWidth();
			currentLayoutParams.width = width * 2 / 3;
			this.updateLayout(currentLayoutParams);
		}
	}

	public void setFloatViewVisible(boolean visible)
	{
		this.post(new VisibilityRunnable(this, visible));

	}

	public void switchState(ViewMode viewMode)
	{
		currentShow = viewMode;
		if(viewMode == ViewMode.ShowDrag)
		{
			expandContentContainer.setVisibility(GONE);
			dragView.setVisibility(VISIBLE);
			shortcutsContainer.removeAllViews();
			shortcutsContainer.setVisibility(VISIBLE);
			if(pluginView != null)
			{
				shortcutsContainer.addView(pluginView.getShortcutView());
			}
		}
		else if(viewMode == ViewMode.ShowManager)
		{
			dragView.setVisibility(GONE);
			shortcutsContainer.setVisibility(GONE);
			expandContentContainer.setVisibility(VISIBLE);
			if(pluginView != null)
			{
				shortcutsContainer.removeView(pluginView.getShortcutView());
			}
		}

		updateLayout(currentLayoutParams);
	}

	public void updatePluginData()
	{
		addExtraPluginsView();
		if(pluginView != null)
		{
			pluginView.initialData();
		}
	}
}
