/*
 * Hooks the "game" binder service. Its single getGameMode handler replaces a leading String
 * argument with the hosted package name before the call proceeds.
 */
package mod.loader.hook;

import android.content.Context;
import android.os.IInterface;

import com.melvabex.sandbox.c.client.AltClient;

import java.lang.reflect.Method;

public class GameServiceHook extends BinderHookHandler {

    public GameServiceHook(Context ctx, IInterface app) {
        super(ctx, app, "game");
    }

    @Override
    protected void registerHandlers() {
        methodHandlers.put("getGameMode", new GameModeHook());
    }

    @Override
    protected boolean shouldRegisterHandlers() {
        // Handler registration is unconditional here.
        return true;
    }

    private class GameModeHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
            // Calls without a String first argument pass through unchanged.
            if (args != null && args.length > 0 && args[0] instanceof String) {
                args[0] = AltClient.getHostedPackage();
            }
            return super.beforeInvoke(proxy, method, args, context);
        }
    }
}
