package mod.loader.hook;

import android.app.PendingIntent;
import android.content.Context;

/** The host application's side of the sandbox, implemented by the Application. */
public interface SandboxHost {
   PendingIntent createIntentSender(int callerId, String action, int flags, String extra, PendingIntent pendingIntent);

   int getNotificationIcon(String action);

   int getAppIconRes();

   int getLauncherIconRes();

   int getTrayIconRes();

   String getSandboxName();

   String getDisplayTag();

   boolean isDebugMode();

   boolean isSandboxEnabled();

   boolean shouldUseSandbox(Context context);

   boolean setLaunchSource(int callerId, String sourceDir, String dataDir);

   void onSandboxReady();
}
