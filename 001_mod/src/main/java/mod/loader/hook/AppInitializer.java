package mod.loader.hook;

import android.content.Context;

import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

/**
 * The background part of the host's start: hands the sandbox's package service to the package
 * managers that merge sandbox and device lists (SandboxPackageManager, VirtualPackageManager).
 */
public class AppInitializer {
   public static void initialize(Context context) {
      SandboxPackageService service = AltServiceManager.getInstance(context).getPackageManager();
      VirtualPackageManager.initialize(service);
      SandboxPackageManager.setService(service);
   }
}
