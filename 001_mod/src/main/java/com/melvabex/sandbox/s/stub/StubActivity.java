package com.melvabex.sandbox.s.stub;

import android.app.Activity;

/**
 * The per-slot activity a guest's activity runs in: SandboxConfig.ACTIVITY_PREFIX + n, declared in
 * the slot's process :P&lt;n&gt;, with "L" appended for a landscape one (IntentRemapper.buildActivityProxy).
 * Its intent carries the guest's intent, which the slot's SandboxManager starts in its place.
 */
public class StubActivity extends Activity {

    public static class P0 extends StubActivity {
    }

    public static class P0L extends StubActivity {
    }
}
