package com.melvabex.sandbox.s.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.IIntentReceiver;
import android.content.IIntentSender;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.s.service.AltServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.ActivityManagerHook;
import mod.loader.hook.SandboxConfig;

/**
 * A game's PendingIntent, made through the hooked activity manager, is routed to the pending-intent
 * activity router; fired, the router starts the game's activity in its slot.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class PendingIntentRouteTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aGamesPendingIntentStartsItsActivityThroughTheRouter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.install(app, tmp.newFolder(), GAME);
        AltServiceManager server = AltServiceManager.getInstance(app);
        assertEquals(0, server.getPackageManager().sharePackage(0, GAME));

        Object thread = RuntimeEnvironment.getActivityThread();
        Instrumentation main = ReflectionHelpers.getField(thread, "mInstrumentation");
        assertTrue(AltClient.getInstance().initialize(app, 0, GAME, GAME));

        // The guest's activity manager as ServiceHooks wraps it, over the system's, which here
        // makes activity PendingIntents only: its sender fires the PendingIntent it made.
        IActivityManager system = (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class[]{IActivityManager.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getIntentSenderWithFeature") || (int) args[8] == PendingIntent.FLAG_NO_CREATE) {
                        return null;
                    }
                    Intent[] intents = (Intent[]) args[6];
                    PendingIntent made = PendingIntent.getActivity(app, (int) args[5], intents[intents.length - 1], (int) args[8]);
                    return new IIntentSender.Stub() {
                        @Override
                        public void send(int code, Intent intent, String type, IBinder token, IIntentReceiver done, String permission, Bundle options) {
                            try {
                                made.send();
                            } catch (PendingIntent.CanceledException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    };
                });
        ActivityManagerHook hook = new ActivityManagerHook(app, system) {
        };
        IActivityManager guest = (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class[]{IActivityManager.class}, hook);
        hook.setTarget((IInterface) guest);

        Intent open = new Intent().setClassName(GAME, GAME + ".Main").putExtra("level", 4);
        IIntentSender sender = guest.getIntentSenderWithFeature(2, GAME, null, null, null, 1,
                new Intent[]{open}, null, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, null, 0);
        assertEquals(GAME, server.getActivityClassName(sender.asBinder()));

        // The router runs in the main process, which keeps its own Instrumentation (the guest's
        // boot in this same JVM replaced it).
        ReflectionHelpers.setField(thread, "mInstrumentation", main);
        sender.send(0, null, null, null, null, null, null);
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(PendingIntentActivityProxy.class.getName(), routed.getComponent().getClassName());
        Robolectric.buildActivity(PendingIntentActivityProxy.class, routed).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SandboxConfig.ACTIVITY_PREFIX + 0, started.getComponent().getClassName());
        Intent game = started.getParcelableExtra("intent");
        assertEquals(new ComponentName(GAME, GAME + ".Main"), game.getComponent());
        assertEquals(4, game.getIntExtra("level", 0));
    }
}
