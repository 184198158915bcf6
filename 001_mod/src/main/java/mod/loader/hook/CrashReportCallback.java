package mod.loader.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.ResultReceiver;

import java.util.Map;

/** Events the sandbox server reports to the host application. */
public interface CrashReportCallback {
   void handlePackageInstall(String packageName);

   void onSandboxEvent(String event);

   boolean handleCommand(int commandId, String packageName, ResultReceiver action);

   void onAppStopped(String packageName);

   void onAppStarted(String packageName);

   void onStatusUpdate(int callerId, int status, String packageName, String message);

   void onComponentBound(ComponentName componentName);

   void onPermissionChanged(String action, boolean enabled);

   void onPackageUpdated(String packageName);

   void onSettingsChanged(int callerId, Map settings);

   void onComponentDisabled(ComponentName componentName);

   void onIntentReceived(int callerId, ComponentName componentName, Intent intent);

   void onTaskFinished(int action);

   void onActivityLaunched(ComponentName componentName);
}
