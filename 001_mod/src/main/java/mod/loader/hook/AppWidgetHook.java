package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

/**
 * Hooks the app widget service ("appwidget"). The calling package argument of each listed method is replaced with
 * the host package the system knows.
 */
public class AppWidgetHook extends BinderHookHandler {

    public AppWidgetHook(Context context, IInterface base) {
        super(context, base, "appwidget");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("startListening", new MethodHook.IndexedMethodHook(1));
        methodHandlers.put("stopListening", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("allocateAppWidgetId", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("deleteAppWidgetId", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("deleteHost", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getAppWidgetViews", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getAppWidgetIdsForHost", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("setAppWidgetHidden", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("createAppWidgetConfigIntentSender", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("updateAppWidgetIds", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("updateAppWidgetOptions", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getAppWidgetOptions", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("partiallyUpdateAppWidgetIds", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("notifyAppWidgetViewDataChanged", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("getInstalledProvidersForProfile", new MethodHook.IndexedMethodHook(2));
        methodHandlers.put("getAppWidgetInfo", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("hasBindAppWidgetPermission", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("bindAppWidgetId", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("bindRemoteViewsService", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("requestPinAppWidget", new MethodHook.IndexedMethodHook(0));
        methodHandlers.put("noteAppWidgetTapped", new MethodHook.IndexedMethodHook(0));
    }
}
