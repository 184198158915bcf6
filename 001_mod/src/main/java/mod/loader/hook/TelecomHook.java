package mod.loader.hook;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.IInterface;
import android.telecom.PhoneAccount;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.proxy.TelecomServiceProxy;

import java.lang.reflect.Method;

/**
 * Hooks the "telecom" service. Which handlers are registered depends on the platform level.
 */
public class TelecomHook extends BinderHookHandler {
   String tag = TelecomHook.class.getSimpleName();

   protected TelecomHook(Context context, IInterface service) {
      super(context, service, "telecom");
   }

   @Override
   protected void registerHandlers() {
      // registerPhoneAccount is intercepted only from API 29 on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         this.methodHandlers.put("registerPhoneAccount", new TelecomHook.TelecomAccountHook());
      }

      // getCallStateUsingPackage is handled only where isAtLeastS holds.
      if (AndroidVersions.isAtLeastS()) {
         this.methodHandlers.put("getCallStateUsingPackage", new AddSubscriptionHook(0));
      }
   }

   @Override
   protected boolean shouldRegisterHandlers() {
      return false;
   }

   // Points the phone account's component at the host proxy during the call and restores it afterwards.
   private class TelecomAccountHook extends MethodHook {
      /**
       * Original component values kept between beforeInvoke and afterInvoke. One hook instance holds
       * the state of one call at a time.
       */
      String packageName;
      String className;
      ComponentName component;

      @Override
      protected Object afterInvoke(Object receiver, Method method, Object[] args, Object result, Context context) {
         // Writes the saved package and class back into the same ComponentName object, then clears
         // the state for the next call.
         try {
            FieldWriter.set(this.component, "mPackage", this.packageName);
            FieldWriter.set(this.component, "mClass", this.className);
         } catch (NoSuchFieldException ignored) {
         }

         this.component = null;
         this.packageName = null;
         this.className = null;
         return super.afterInvoke(receiver, method, args, result, context);
      }

      @Override
      @RequiresApi(
         api = 23
      )
      protected boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
         String tag = TelecomHook.this.tag;
         // Only a single-argument call is rewritten, and that argument is cast to PhoneAccount.
         if (args != null && args.length == 1) {
            PhoneAccount account = (PhoneAccount)args[0];
            ComponentName component = account.getAccountHandle().getComponentName();
            this.component = component;

            // The originals are read before overwriting so afterInvoke can restore them. If a field
            // is missing, the component may stay partly unchanged.
            try {
               this.packageName = component.getPackageName();
               this.className = this.component.getClassName();
               // The fields are written in place, so the caller's own PhoneAccount names the host
               // package and TelecomServiceProxy while the call runs.
               FieldWriter.set(this.component, "mPackage", AltClient.getHostedPackage());
               FieldWriter.set(this.component, "mClass", TelecomServiceProxy.class.getName());
            } catch (NoSuchFieldException ignored) {
            }
         }

         return super.beforeInvoke(receiver, method, args, context);
      }
   }
}
