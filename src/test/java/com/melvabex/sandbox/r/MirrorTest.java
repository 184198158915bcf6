package com.melvabex.sandbox.r;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.ActivityThread;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

    /** Mirror holder: the field's name picks the hidden field of the real class. */
    static FieldDef<Application> mInitialApplication;

    @Test
    public void fieldMirrorReadsAndWritesTheHiddenFrameworkField() throws Exception {
        FieldDef<Application> def = new FieldDef<>(ActivityThread.class,
                MirrorTest.class.getDeclaredField("mInitialApplication"));
        ActivityThread thread = ActivityThread.currentActivityThread();
        Application app = def.get(thread);
        assertSame(RuntimeEnvironment.getApplication(), app);
        def.set(thread, null);
        assertNull(def.get(thread));
        def.set(thread, app);
    }
}
