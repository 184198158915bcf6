package com.melvabex.sandbox.s.stub;

import android.app.Activity;

/**
 * The per-slot translucent activity a guest's translucent activity runs in: SandboxConfig.ACTIVITY_PREFIX_ALT + n
 * (IntentRemapper.buildActivityProxy with as_intent2), declared in the slot's process :P&lt;n&gt;.
 */
public class StubDialog extends Activity {

    public static class P0 extends StubDialog {}
    public static class P1 extends StubDialog {}
    public static class P2 extends StubDialog {}
    public static class P3 extends StubDialog {}
    public static class P4 extends StubDialog {}
    public static class P5 extends StubDialog {}
    public static class P6 extends StubDialog {}
    public static class P7 extends StubDialog {}
    public static class P8 extends StubDialog {}
    public static class P9 extends StubDialog {}
    public static class P10 extends StubDialog {}
    public static class P11 extends StubDialog {}
    public static class P12 extends StubDialog {}
    public static class P13 extends StubDialog {}
    public static class P14 extends StubDialog {}
    public static class P15 extends StubDialog {}
    public static class P16 extends StubDialog {}
    public static class P17 extends StubDialog {}
    public static class P18 extends StubDialog {}
    public static class P19 extends StubDialog {}
    public static class P20 extends StubDialog {}
    public static class P21 extends StubDialog {}
    public static class P22 extends StubDialog {}
    public static class P23 extends StubDialog {}
}
