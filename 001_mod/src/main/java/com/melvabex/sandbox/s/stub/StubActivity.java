package com.melvabex.sandbox.s.stub;

import android.app.Activity;

/**
 * The per-slot activity a guest's activity runs in: SandboxConfig.ACTIVITY_PREFIX + n, declared in
 * the slot's process :P&lt;n&gt;, with "L" appended for a landscape one (IntentRemapper.buildActivityProxy).
 * Its intent carries the guest's intent, which the slot's SandboxManager starts in its place.
 */
public class StubActivity extends Activity {

    public static class P0 extends StubActivity {}
    public static class P0L extends StubActivity {}
    public static class P1 extends StubActivity {}
    public static class P1L extends StubActivity {}
    public static class P2 extends StubActivity {}
    public static class P2L extends StubActivity {}
    public static class P3 extends StubActivity {}
    public static class P3L extends StubActivity {}
    public static class P4 extends StubActivity {}
    public static class P4L extends StubActivity {}
    public static class P5 extends StubActivity {}
    public static class P5L extends StubActivity {}
    public static class P6 extends StubActivity {}
    public static class P6L extends StubActivity {}
    public static class P7 extends StubActivity {}
    public static class P7L extends StubActivity {}
    public static class P8 extends StubActivity {}
    public static class P8L extends StubActivity {}
    public static class P9 extends StubActivity {}
    public static class P9L extends StubActivity {}
    public static class P10 extends StubActivity {}
    public static class P10L extends StubActivity {}
    public static class P11 extends StubActivity {}
    public static class P11L extends StubActivity {}
    public static class P12 extends StubActivity {}
    public static class P12L extends StubActivity {}
    public static class P13 extends StubActivity {}
    public static class P13L extends StubActivity {}
    public static class P14 extends StubActivity {}
    public static class P14L extends StubActivity {}
    public static class P15 extends StubActivity {}
    public static class P15L extends StubActivity {}
    public static class P16 extends StubActivity {}
    public static class P16L extends StubActivity {}
    public static class P17 extends StubActivity {}
    public static class P17L extends StubActivity {}
    public static class P18 extends StubActivity {}
    public static class P18L extends StubActivity {}
    public static class P19 extends StubActivity {}
    public static class P19L extends StubActivity {}
    public static class P20 extends StubActivity {}
    public static class P20L extends StubActivity {}
    public static class P21 extends StubActivity {}
    public static class P21L extends StubActivity {}
    public static class P22 extends StubActivity {}
    public static class P22L extends StubActivity {}
    public static class P23 extends StubActivity {}
    public static class P23L extends StubActivity {}
}
