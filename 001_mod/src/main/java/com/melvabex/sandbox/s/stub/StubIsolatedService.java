package com.melvabex.sandbox.s.stub;

/** The per-slot stub for a guest's isolated service: SandboxConfig.ISOLATED_SERVICE_PREFIX + n. */
public class StubIsolatedService extends StubService {

    public static class P0 extends StubIsolatedService {}
    public static class P1 extends StubIsolatedService {}
    public static class P2 extends StubIsolatedService {}
    public static class P3 extends StubIsolatedService {}
    public static class P4 extends StubIsolatedService {}
    public static class P5 extends StubIsolatedService {}
    public static class P6 extends StubIsolatedService {}
    public static class P7 extends StubIsolatedService {}
    public static class P8 extends StubIsolatedService {}
    public static class P9 extends StubIsolatedService {}
    public static class P10 extends StubIsolatedService {}
    public static class P11 extends StubIsolatedService {}
    public static class P12 extends StubIsolatedService {}
    public static class P13 extends StubIsolatedService {}
    public static class P14 extends StubIsolatedService {}
    public static class P15 extends StubIsolatedService {}
    public static class P16 extends StubIsolatedService {}
    public static class P17 extends StubIsolatedService {}
    public static class P18 extends StubIsolatedService {}
    public static class P19 extends StubIsolatedService {}
    public static class P20 extends StubIsolatedService {}
    public static class P21 extends StubIsolatedService {}
    public static class P22 extends StubIsolatedService {}
    public static class P23 extends StubIsolatedService {}
}
