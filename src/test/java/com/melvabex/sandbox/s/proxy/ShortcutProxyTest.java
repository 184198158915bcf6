package com.melvabex.sandbox.s.proxy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityTaskManager;
import android.app.servertransaction.ClientTransaction;
import android.app.servertransaction.LaunchActivityItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.window.ActivityWindowInfo;

import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.r.android.app.ActivityThreadP;
import com.melvabex.sandbox.r.android.os.ServiceManager;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.SandboxConfig;

/**
 * A home-screen shortcut the game (in slot 0) asks for opens ShortcutProxy, which starts the game in
 * its slot; once the stub runs there, the game's running tasks show its own activity.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class ShortcutProxyTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gamesShortcutStartsItInItsSlotAndItsTaskShowsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, GameApk.LAUNCHER);
        AltServiceManager engine = AltServiceManager.getInstance(app);

        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Game")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setClassName(GAME, GAME + ".Main"));
        Intent shortcut = SandboxManager.getInstance().prepareShortcutIntent(install).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SandboxConfig.REDIRECT_CLASS, shortcut.getComponent().getClassName());

        Robolectric.buildActivity(ShortcutProxy.class, shortcut).create();
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(SandboxConfig.ACTIVITY_PREFIX + 0, stub.getComponent().getClassName());
        Intent guest = stub.getParcelableExtra("intent");
        assertEquals(new ComponentName(GAME, GAME + ".Main"), guest.getComponent());

        // The system starts the stub in slot 0 (in the task Robolectric names 0); the game asks for its running tasks.
        Binder token = new Binder();
        ClientTransaction launch = ClientTransaction.obtain(null);
        launch.addTransactionItem(LaunchActivityItem.obtain(token, stub, 0, new ActivityInfo(), new Configuration(), new Configuration(),
                0, null, null, 0, null, null, null, null, null, false, null, null, null, null, false, null, null, new ActivityWindowInfo()));
        Handler h = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getHandler();
        h.dispatchMessage(Message.obtain(h, ActivityThreadP.H.EXECUTE_TRANSACTION.get(), launch));
        ActivityManager.RunningTaskInfo system = new ActivityManager.RunningTaskInfo();
        system.id = 0;
        system.baseActivity = system.topActivity = stub.getComponent();
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(system));
        IActivityTaskManager guestTasks = (IActivityTaskManager) ServiceManager.sCache.get().get("activity_task")
                .queryLocalInterface("android.app.IActivityTaskManager");
        List<ActivityManager.RunningTaskInfo> tasks = guestTasks.getTasks(5, false, false, -1);
        assertEquals(new ComponentName(GAME, GAME + ".Main"), tasks.get(0).topActivity);
    }
}
