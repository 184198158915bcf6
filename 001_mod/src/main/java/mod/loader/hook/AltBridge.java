package mod.loader.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.os.ResultReceiver;

import java.util.Map;

/** Forwards the sandbox server's events to the host's CrashReportCallback, when one is set. */
public class AltBridge {
   private CrashReportCallback listener;

   public void setListener(CrashReportCallback listener) {
      this.listener = listener;
   }

   public void onInstallReferrer(int userId, ComponentName component, Intent intent) {
      if (listener != null) {
         listener.onIntentReceived(userId, component, intent);
      }
   }

   public void setProcessState(int userId, int state, String pkg, String message) {
      if (listener != null) {
         listener.onStatusUpdate(userId, state, pkg, message);
      }
   }

   public boolean dispatchCall(int userId, String command, ResultReceiver callback) {
      return listener != null && listener.handleCommand(userId, command, callback);
   }

   public void onPackageAdded(String packageName) {
      if (listener != null) {
         listener.handlePackageInstall(packageName);
      }
   }

   public void reportForeground(String packageName, boolean closed) {
      if (listener != null) {
         listener.onPermissionChanged(packageName, closed);
      }
   }

   public void onUserSwitch(int userId) {
      if (listener != null) {
         listener.onTaskFinished(userId);
      }
   }

   public void reportEvent(int event, Map params) {
      if (listener != null) {
         listener.onSettingsChanged(event, params);
      }
   }

   public void onProcessStop(String packageName) {
      if (listener != null) {
         listener.onAppStopped(packageName);
      }
   }

   public void onPackageStopped(String packageName) {
      if (listener != null) {
         listener.onAppStarted(packageName);
      }
   }

   public void onPackageRemoved(String packageName) {
      if (listener != null) {
         listener.onPackageUpdated(packageName);
      }
   }

   public void onPackageChanged(String packageName) {
      if (listener != null) {
         listener.onSandboxEvent(packageName);
      }
   }

   public void onServiceDone(ComponentName component) {
      if (listener != null) {
         listener.onComponentBound(component);
      }
   }

   public void onServicePublished(ComponentName component) {
      if (listener != null) {
         listener.onComponentDisabled(component);
      }
   }

   public void onTaskRemoved(ComponentName component) {
      if (listener != null) {
         listener.onActivityLaunched(component);
      }
   }

   public int getPackageUid(String processName) {
      SandboxHost host = SandboxBootstrap.getSandboxHost();
      return host != null ? host.getNotificationIcon(processName) : 0;
   }

   public int getCurrentUserId() {
      return 0;
   }

   public void onProcessCrashed(String packageName, boolean hasActivity) {
   }

   public boolean onPackageFirstLaunch(int userId, String packageName, String installer) {
      SandboxHost host = SandboxBootstrap.getSandboxHost();
      return host != null && host.setLaunchSource(userId, packageName, installer);
   }
}
