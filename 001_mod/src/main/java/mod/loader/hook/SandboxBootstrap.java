/*
 * Holds the sandbox's process-wide state in static fields and sets it up in a fixed order. init or
 * initWithHost must run first to store the application and host and fill SandboxConfig. After
 * that, initSandbox reads the current process name to decide whether this is a numbered sandbox
 * process, which gets an AltClient, or the host process. notifyAttached and exitIfNotAttached then
 * start the client, and the preferences are created on first use by either of two paths.
 */
package mod.loader.hook;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.Iterator;

import com.melvabex.sandbox.CompatibleApi;
import com.melvabex.sandbox.c.client.AltClient;

public class SandboxBootstrap {
   private static Application application;
   private static AltClient sandboxClient;
   private static int sandboxProcessIndex;
   private static SandboxHost sandboxHost;
   private static SharedPreferences sandboxPreferences;

   public static void initSandbox(Context context) {
      // The lookup uses the stored application rather than the context argument, so initWithHost
      // must have run first, or application is still null.
      sandboxProcessIndex = findSandboxProcessIndex(application);
      if (ProcessNameUtils.isValidHour(sandboxProcessIndex)) {
         sandboxClient = AltClient.create(sandboxProcessIndex);
      } else {
         // The returned package list is discarded.
         new SandboxPackageManager(context, -1).getInstalledPackages(8192);
         ProcessNameUtils.initHostProcess();
      }
   }

   public static Application getApplication() {
      return application;
   }

   public static SandboxHost getSandboxHost() {
      return sandboxHost;
   }

   public static SharedPreferences getSandboxPreferences() {
      // Preferences are created lazily here and also in notifyAttached; both use the private file
      // "sandbox".
      if (sandboxPreferences == null) {
         sandboxPreferences = application.getSharedPreferences("sandbox", Context.MODE_PRIVATE);
      }

      return sandboxPreferences;
   }

   // Sandbox processes are named "<package>:P<index>"; any other process yields -1
   private static int findSandboxProcessIndex(Context context) {
      // Example: process "com.app:P3" splits into "com.app" and "P3", which yields 3; "com.app",
      // "com.app:P" and "com.app:Px" all yield -1.
      Iterator iterator = ((ActivityManager)context.getSystemService("activity")).getRunningAppProcesses().iterator();

      while(iterator.hasNext()) {
         RunningAppProcessInfo processInfo = (RunningAppProcessInfo)iterator.next();
         if (processInfo.pid == Process.myPid()) {
            String[] parts = processInfo.processName.split(":");
            if (parts == null || parts.length != 2 || parts[1].length() <= 1 || parts[1].charAt(0) != 'P') {
               return -1;
            }

            try {
               return Integer.parseInt(parts[1].substring(1));
            } catch (Exception e) {
               return -1;
            }
         }
      }

      // If no running process has this pid, the process is ended; the following return is reached
      // only if exit does not stop the thread.
      System.exit(0);
      return -1;
   }

   public static int getSandboxProcessIndex() {
      return sandboxProcessIndex;
   }

   public static void init(Application app, String authorityPrefix) {
      // The application must itself implement SandboxHost, or this cast throws ClassCastException.
      SandboxHost host = (SandboxHost)app;
      initWithHost(app, authorityPrefix, host);
   }

   public static void initWithHost(Application app, String authorityPrefix, SandboxHost host) {
      // CompatibleApi is installed before any state is stored, and only when SdkLevel requires it.
      if (SdkLevel.isCompatibleApiRequired()) {
         CompatibleApi.install();
      }

      sandboxHost = host;
      application = app;
      SandboxConfig.hostInfo = host.getSandboxName();
      // For example, the prefix "com.app" gives the authority "com.app.proxy.provider".
      SandboxConfig.proxyProviderAuthority = authorityPrefix + ".proxy.provider";
      SandboxConfig.hostExtras = host.getDisplayTag();
      SandboxConfig.hostFeatures = host.isDebugMode();
   }

   public static void notifyAttached(Context context) {
      if (sandboxClient != null) {
         // Only sandbox processes have a client; its success flag is ignored here, unlike in
         // exitIfNotAttached.
         sandboxClient.initialize(context, -1, null, null);
      }

      if (sandboxPreferences == null) {
         sandboxPreferences = application.getSharedPreferences("sandbox", Context.MODE_PRIVATE);
      }

   }

   public static void exitIfNotAttached(Context context) {
      // The host process has no client and is never ended here; a sandbox process exits when
      // initialize returns false.
      if (sandboxClient != null && !sandboxClient.initialize(context, -1, null, null)) {
         System.exit(0);
      }

   }
}
