package mod.loader.manager;

import android.app.Activity;
import android.os.Bundle;

import com.gameassist.plugin.ActivityCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import mod.loader.manager.plugin.Views.PluginManagerView;

/** Follows the game's activities and keeps the floating menu on the one in front. */
class PluginActivityCallback implements ActivityCallback {

    private final ManagerController controller;

    PluginActivityCallback(ManagerController controller) {
        this.controller = controller;
    }

    @Override
    public void OnActivityCreate(Activity activity, Bundle bundle) {
        ManagerController.activities.add(new WeakReference<>(activity));
        if (LoaderSettings.isKeepScreenOn()) {
            ManagerController.setKeepScreenOn(true);
        }
    }

    @Override
    public void OnActivityResume(Activity activity) {
        if (LoaderSettings.getInstance().shouldSkipActivity(activity)) {
            return;
        }
        controller.activity = activity;
        PluginManagerView view = controller.pluginView;
        if (view == null || view.currentActivity != activity) {
            view = new PluginManagerView(controller.context, activity);
            controller.pluginView = view;
        }
        view.onActivityResumed();
    }

    @Override
    public void OnActivityPause(Activity activity) {
        PluginManagerView view = controller.pluginView;
        if (view != null && view.currentActivity == activity) {
            view.onActivityPaused(activity);
        }
    }

    @Override
    public void OnActivityDestroy(Activity activity) {
        for (Iterator<WeakReference> it = ManagerController.activities.iterator(); it.hasNext(); ) {
            Object a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
        PluginManagerView view = controller.pluginView;
        if (view != null && view.currentActivity == activity) {
            view.onActivityDestroy(activity);
            controller.pluginView = null;
        }
        if (controller.activity == activity) {
            controller.activity = null;
        }
    }
}
