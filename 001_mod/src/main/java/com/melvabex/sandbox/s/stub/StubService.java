package com.melvabex.sandbox.s.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The per-slot service a guest's service runs in: SandboxConfig.SERVICE_PREFIX + n, declared in the slot's
 * process :P&lt;n&gt;; AltServiceManager starts and binds it with the guest's intent inside (IntentRemapper).
 */
public class StubService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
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
