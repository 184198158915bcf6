package com.melvabex.sandbox.s.service;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvabex.sandbox.c.client.AltClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.ServiceHooks;

/**
 * A game's manifest receiver, registered by the engine when the game's process attaches, gets a
 * broadcast sent to the game through the server's receiver proxy and the guest's dispatch, and so
 * does the system's DOWNLOAD_COMPLETE of a download the game enqueued.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GameBroadcastTest {
    private static final String GAME = "com.example.game";
    private static final String PING = "com.example.game.PING";
    static final List<Intent> received = new CopyOnWriteArrayList<>();

    /** The game's receiver: its dex can't run here, so the test's class stands for it. */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aBroadcastReachesTheGamesReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.install(app, tmp.newFolder(), GAME, "<receiver android:name=\"" + Receiver.class.getName()
                + "\" android:exported=\"true\"><intent-filter><action android:name=\"" + PING + "\"/><action android:name=\""
                + DownloadManager.ACTION_DOWNLOAD_COMPLETE + "\"/></intent-filter></receiver>"
                + GameApk.LAUNCHER);
        AltServiceManager server = AltServiceManager.getInstance(app);
        assertEquals(0, server.getPackageManager().sharePackage(0, GAME));

        // The server registers its receiver proxies in the main process, whose Instrumentation the
        // guest's boot (in this same JVM) replaces: the main process keeps its own.
        Object thread = RuntimeEnvironment.getActivityThread();
        Instrumentation main = ReflectionHelpers.getField(thread, "mInstrumentation");
        assertTrue(AltClient.getInstance().initialize(app, 0, GAME, GAME));
        ReflectionHelpers.setField(thread, "mInstrumentation", main);

        assertTrue(server.sendBroadcastToPackage(0, new Intent(PING).setPackage(GAME).putExtra("n", 3)));
        await(() -> !received.isEmpty());
        assertEquals(1, received.size());
        assertEquals(PING, received.get(0).getAction());
        assertEquals(3, received.get(0).getIntExtra("n", 0));

        // The game enqueues a download through the hooked downloads provider, which records it; the
        // system's DOWNLOAD_COMPLETE for it then reaches the game's receiver with its id.
        IContentProvider system = (IContentProvider) Proxy.newProxyInstance(IContentProvider.class.getClassLoader(),
                new Class[]{IContentProvider.class}, (proxy, method, args) -> Uri.parse("content://downloads/my_downloads/7"));
        IContentProvider downloads = (IContentProvider) ServiceHooks.wrapProvider(app, "downloads", system);
        downloads.insert(app.getAttributionSource(), Uri.parse("content://downloads/my_downloads"), new ContentValues(), null);
        ReflectionHelpers.setField(thread, "mInstrumentation", main); // the system sends to the main process
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        await(() -> received.size() > 1);
        assertEquals(7, received.get(1).getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
    }
}
