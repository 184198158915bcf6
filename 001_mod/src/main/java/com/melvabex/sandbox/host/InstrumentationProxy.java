/*
 * Wraps an existing Instrumentation and forwards every overridden call to it. Create, resume,
 * pause, new-intent, destroy, start, stop and application-create also notify registered
 * ActivityCallback2 listeners before and/or after the forwarded call. install builds a new wrapper
 * around the given instrumentation and moves the listener set over from the previous wrapper;
 * getInstance returns the latest one. The listener set is a HashSet guarded by its own monitor,
 * and each listener call is wrapped so its exceptions are swallowed and neither other listeners
 * nor the base call are skipped. When creating an activity, listeners may supply the instance
 * themselves.
 */
package com.melvabex.sandbox.host;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashSet;

public class InstrumentationProxy extends Instrumentation {
	/**
	 * The wrapped instrumentation that receives every forwarded call; it is never null-checked.
	 */
	private Instrumentation base;
	/**
	 * Listener set. On a wrapper that install has replaced, this field is null, so that wrapper
	 * stops notifying and drops new registrations. HashSet gives no defined iteration order.
	 */
	private HashSet<ActivityCallback2> callbacks;
	/**
	 * Volatile, so the field always holds the latest wrapper assigned under the class lock.
	 */
	private static volatile InstrumentationProxy instance;

	private InstrumentationProxy(Instrumentation base) {
		this.base = base;
		this.callbacks = new HashSet<ActivityCallback2>();
	}

	// Replaces the current proxy and carries its registered callbacks over.
	public synchronized static void install(Instrumentation instrumentation) {
		// The listener set object is handed over, not copied. Clearing the old wrapper's reference
		// means only the newest wrapper notifies listeners.
		InstrumentationProxy proxy = new InstrumentationProxy(instrumentation);
		if (instance != null){
			proxy.callbacks=instance.callbacks;
			instance.callbacks=null;
		}
		instance = proxy;
	}

	/**
	 * Returns null until install has been called at least once.
	 */
	public synchronized static InstrumentationProxy getInstance() {
		return instance;
	}

	public void addCallback(ActivityCallback2 callback) {
		// The field is read once into a local, so the null check and the lock use the same set.
		// Duplicates are ignored according to the listener's equals and hashCode.
		HashSet<ActivityCallback2> callbacks = this.callbacks;
		if (callbacks!=null) {
			synchronized (callbacks) {
				callbacks.add(callback);
			}
		}
	}

	/**
	 * Hooks named On* or before* run before the base call, and after* hooks run after it.
	 * createActivity may return null to leave creation to the base. Start and stop have
	 * after-hooks only.
	 */
	public interface ActivityCallback2 {

		Activity createActivity(String className, Intent intent);

		void OnActivityCreate(Activity activity, Bundle bundle);

		void afterActivityCreate(Activity activity, Bundle bundle);

		void OnActivityResume(Activity activity);

		void afterActivityResume(Activity activity);

		void OnActivityPause(Activity activity);

		void afterActivityPause(Activity activity);

		void afterActivityStop(Activity activity);

		void afterActivityStart(Activity activity);

		void OnActivityDestroy(Activity activity);

		void afterActivityDestroy(Activity activity);

		void beforeActivityNewIntent(Activity activity, Intent intent);

		void afterActivityNewIntent(Activity activity, Intent intent);

		void beforeApplicationCreate(Application application);

		void afterApplicationCreate(Application application);
	}

	@Override
	public ActivityMonitor addMonitor(IntentFilter intentFilter, ActivityResult activityResult, boolean b) {
		return base.addMonitor(intentFilter, activityResult, b);
	}

	@Override
	public ActivityMonitor addMonitor(String s, ActivityResult activityResult, boolean b) {
		return base.addMonitor(s, activityResult, b);
	}

	@Override
	public void addMonitor(ActivityMonitor activityMonitor) {
		base.addMonitor(activityMonitor);
	}

	@Override
	public void callActivityOnCreate(Activity activity, Bundle bundle) {
		// Every activity passing through here gets a transparent navigation bar before any
		// listener or the base onCreate runs.
		activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback : callbacks){
					try {
						callback.OnActivityCreate(activity, bundle);
					}catch (Exception e){}
				}
			}
		}
		// The base call sits between the two listener loops, so after-hooks see the activity after
		// its own onCreate has finished.
		base.callActivityOnCreate(activity, bundle);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback : callbacks){
					try {
						callback.afterActivityCreate(activity, bundle);
					}catch (Exception e){}
				}
			}
		}
	}

	@Override
	public void callActivityOnDestroy(Activity activity) {
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.OnActivityDestroy(activity);
					}catch (Exception e){}
				}
			}
		}
		// Destroy follows the same before/base/after order, so OnActivityDestroy runs while the
		// activity has not yet run its own onDestroy.
		base.callActivityOnDestroy(activity);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.afterActivityDestroy(activity);
					}catch (Exception e){}
				}
			}
		}
	}

	@Override
	public void callActivityOnNewIntent(Activity activity, Intent intent) {
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.beforeActivityNewIntent(activity, intent);
					}catch (Exception e){}
				}
			}
		}
		// New-intent hooks wrap the base delivery, so before-hooks can inspect the intent before
		// the activity's onNewIntent sees it.
		base.callActivityOnNewIntent(activity, intent);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.afterActivityNewIntent(activity, intent);
					}catch (Exception e){}
				}
			}
		}
	}

	@Override
	public void callActivityOnPause(Activity activity) {
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.OnActivityPause(activity);
					}catch (Exception e){}
				}
			}
		}
		// Pause hooks run before and after the activity's onPause, in the same order as create and
		// destroy.
		base.callActivityOnPause(activity);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.afterActivityPause(activity);
					}catch (Exception e){}
				}
			}
		}
	}

	/**
	 * Post-create, restart, restore-state, save-state and user-leaving forward unchanged with no
	 * hooks.
	 */
	@Override
	public void callActivityOnPostCreate(Activity activity, Bundle bundle) {
		base.callActivityOnPostCreate(activity, bundle);
	}

	@Override
	public void callActivityOnRestart(Activity activity) {
		base.callActivityOnRestart(activity);
	}

	@Override
	public void callActivityOnRestoreInstanceState(Activity activity, Bundle bundle) {
		base.callActivityOnRestoreInstanceState(activity, bundle);
	}

	@Override
	public void callActivityOnResume(Activity activity) {
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.OnActivityResume(activity);
					}catch (Exception e){}
				}
			}
		}
		// Resume hooks wrap the base call like the other before/after pairs.
		base.callActivityOnResume(activity);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.afterActivityResume(activity);
					}catch (Exception e){}
				}
			}
		}
	}

	@Override
	public void callActivityOnSaveInstanceState(Activity activity, Bundle bundle) {
		base.callActivityOnSaveInstanceState(activity, bundle);
	}

	@Override
	public void callActivityOnStart(Activity activity) {
		// Start notifies only after the base call returns; there is no before-hook for start.
		base.callActivityOnStart(activity);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.afterActivityStart(activity);
					}catch (Exception e){}
				}
			}
		}
	}

	@Override
	public void callActivityOnStop(Activity activity) {
		// Stop, like start, has only an after-hook, fired once the activity's onStop has run.
		base.callActivityOnStop(activity);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.afterActivityStop(activity);
					}catch (Exception e){}
				}
			}
		}
	}

	@Override
	public void callActivityOnUserLeaving(Activity activity) {
		base.callActivityOnUserLeaving(activity);
	}

	@Override
	public void callApplicationOnCreate(Application application) { 
		if (this.callbacks != null) {
			synchronized (callbacks) {
				// The before-hooks iterate over a copy of the set, so a listener may register
				// further listeners during beforeApplicationCreate without disturbing this loop.
				// The after loop walks the live set, so those new listeners receive
				// afterApplicationCreate.
				for (ActivityCallback2 callback: new HashSet<ActivityCallback2>(callbacks)){
					try {
						callback.beforeApplicationCreate(application);
					}catch (Exception e){}
				}
			}
		}
		base.callApplicationOnCreate(application);
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						callback.afterApplicationCreate(application);
					}catch (Exception e){}
				}
			}
		}
	}

	/**
	 * From here on, monitor, profiling, input-sync and lifecycle overrides forward to base
	 * unchanged, except the three-argument newActivity.
	 */
	@Override
	public boolean checkMonitorHit(ActivityMonitor activityMonitor, int i) {
		return base.checkMonitorHit(activityMonitor, i);
	}

	@Override
	public void endPerformanceSnapshot() {
		base.endPerformanceSnapshot();
	}

	@Override
	public void finish(int i, Bundle bundle) {
		base.finish(i, bundle);
	}

	@Override
	public Bundle getAllocCounts() {
		return base.getAllocCounts();
	}

	@Override
	public Bundle getBinderCounts() {
		return base.getBinderCounts();
	}

	@Override
	public ComponentName getComponentName() {
		return base.getComponentName();
	}

	@Override
	public Context getContext() {
		return base.getContext();
	}

	@Override
	public Context getTargetContext() {
		return base.getTargetContext();
	}

	@Override
	public boolean invokeContextMenuAction(Activity activity, int i, int i1) {
		return base.invokeContextMenuAction(activity, i, i1);
	}

	@Override
	public boolean invokeMenuActionSync(Activity activity, int i, int i1) {
		return base.invokeMenuActionSync(activity, i, i1);
	}

	@Override
	public boolean isProfiling() {
		return base.isProfiling();
	}

	@Override
	public Activity newActivity(Class<?> aClass, Context context, IBinder iBinder, Application application, Intent intent, ActivityInfo activityInfo, CharSequence charSequence, Activity activity, String s, Object o) throws InstantiationException, IllegalAccessException {
		// This ten-argument variant skips the listeners and always lets the base build the
		// activity.
		return base.newActivity(aClass, context, iBinder, application, intent, activityInfo, charSequence, activity, s, o);
	}

	// The first callback that returns an activity wins; otherwise the base creates it.
	@Override
	public Activity newActivity(ClassLoader classLoader, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		// Listeners are asked in HashSet order, which is undefined, so with several providers the
		// winner can vary. A listener that throws is treated as returning null. The set's lock is
		// held while each listener builds its activity and is released on return.
		if (this.callbacks != null) {
			synchronized (callbacks) {
				for (ActivityCallback2 callback: callbacks){
					try {
						Activity activity = callback.createActivity(className, intent);
						if (activity != null)
							return activity;
					}catch (Exception e){}
				}
			}
		}
		// Reached when there are no listeners or every listener returned null or threw.
		return base.newActivity(classLoader, className, intent);
	}

	@Override
	public Application newApplication(ClassLoader classLoader, String s, Context context) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		return base.newApplication(classLoader, s, context);
	}

	@Override
	public void onCreate(Bundle bundle) {
		base.onCreate(bundle);
	}

	@Override
	public void onDestroy() {
		base.onDestroy();
	}

	@Override
	public boolean onException(Object o, Throwable throwable) {
		return base.onException(o, throwable);
	}

	@Override
	public void onStart() {
		base.onStart();
	}

	@Override
	public void removeMonitor(ActivityMonitor activityMonitor) {
		base.removeMonitor(activityMonitor);
	}

	@Override
	public void runOnMainSync(Runnable runnable) {
		base.runOnMainSync(runnable);
	}

	@Override
	public void sendCharacterSync(int i) {
		base.sendCharacterSync(i);
	}

	@Override
	public void sendKeyDownUpSync(int i) {
		base.sendKeyDownUpSync(i);
	}

	@Override
	public void sendKeySync(KeyEvent keyEvent) {
		base.sendKeySync(keyEvent);
	}

	@Override
	public void sendPointerSync(MotionEvent motionEvent) {
		base.sendPointerSync(motionEvent);
	}

	@Override
	public void sendStatus(int i, Bundle bundle) {
		base.sendStatus(i, bundle);
	}

	@Override
	public void sendStringSync(String s) {
		base.sendStringSync(s);
	}

	@Override
	public void sendTrackballEventSync(MotionEvent motionEvent) {
		base.sendTrackballEventSync(motionEvent);
	}

	@Override
	public void setAutomaticPerformanceSnapshots() {
		base.setAutomaticPerformanceSnapshots();
	}

	@Override

	public void setInTouchMode(boolean b) {
		base.setInTouchMode(b);
	}

	@Override
	public void start() {
		base.start();
	}

	@Override
	public Activity startActivitySync(Intent intent) {
		return base.startActivitySync(intent);
	}

	@Override
	public void startAllocCounting() {
		base.startAllocCounting();
	}

	@Override
	public void startPerformanceSnapshot() {
		base.startPerformanceSnapshot();
	}

	@Override
	public void startProfiling() {
		base.startProfiling();
	}

	@Override
	public void stopAllocCounting() {
		base.stopAllocCounting();
	}

	@Override
	public void stopProfiling() {
		base.stopProfiling();
	}

	@Override
	public void waitForIdle(Runnable runnable) {
		base.waitForIdle(runnable);
	}

	@Override
	public void waitForIdleSync() {
		base.waitForIdleSync();
	}

	@Override
	public Activity waitForMonitor(ActivityMonitor activityMonitor) {
		return base.waitForMonitor(activityMonitor);
	}

	@Override
	public Activity waitForMonitorWithTimeout(ActivityMonitor activityMonitor, long l) {
		return base.waitForMonitorWithTimeout(activityMonitor, l);
	}
}
