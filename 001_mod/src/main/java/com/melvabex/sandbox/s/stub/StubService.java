package com.melvabex.sandbox.s.stub;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.melvabex.sandbox.host.LocalServiceManager;
import com.melvabex.sandbox.host.SandboxManager;

/**
 * The per-slot service a guest's service runs in: SandboxConfig.SERVICE_PREFIX + n, declared in the slot's
 * process :P&lt;n&gt;; AltServiceManager starts and binds it with the guest's intent inside (IntentRemapper).
 */
public class StubService extends Service {

    /** The game's service the proxy intent names: created here through SandboxManager once per component. */
    private static Service guestService(Intent proxy) {
        ServiceInfo info = proxy.getParcelableExtra("info");
        ComponentName component = new ComponentName(info.packageName, info.name);
        LocalServiceManager.ServiceRecord record = LocalServiceManager.getInstance().getRecord(component);
        if (record != null) {
            return record.service;
        }
        return SandboxManager.getInstance().createService(info, component, new LocalServiceManager.ServiceRecord(component));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return guestService(intent).onStartCommand(intent.getParcelableExtra("intent"), flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return guestService(intent).onBind(intent.getParcelableExtra("intent"));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return guestService(intent).onUnbind(intent.getParcelableExtra("intent"));
    }

    @Override
    public void onRebind(Intent intent) {
        guestService(intent).onRebind(intent.getParcelableExtra("intent"));
    }

    /** The slot's services go with their stub. */
    @Override
    public void onDestroy() {
        LocalServiceManager.getInstance().stopService(null);
    }

    public static class P0 extends StubService {}
    public static class P1 extends StubService {}
    public static class P2 extends StubService {}
    public static class P3 extends StubService {}
    public static class P4 extends StubService {}
    public static class P5 extends StubService {}
    public static class P6 extends StubService {}
    public static class P7 extends StubService {}
    public static class P8 extends StubService {}
    public static class P9 extends StubService {}
    public static class P10 extends StubService {}
    public static class P11 extends StubService {}
    public static class P12 extends StubService {}
    public static class P13 extends StubService {}
    public static class P14 extends StubService {}
    public static class P15 extends StubService {}
    public static class P16 extends StubService {}
    public static class P17 extends StubService {}
    public static class P18 extends StubService {}
    public static class P19 extends StubService {}
    public static class P20 extends StubService {}
    public static class P21 extends StubService {}
    public static class P22 extends StubService {}
    public static class P23 extends StubService {}
}
