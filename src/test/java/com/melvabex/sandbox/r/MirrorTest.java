package com.melvabex.sandbox.r;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.melvabex.sandbox.r.android.app.ActivityThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MirrorTest {

    @Test
    public void activityThreadMirrorBindsAndSwapsTheInitialApplication() {
        assertNotNull(ActivityThread.Class);
        Object thread = ActivityThread.currentActivityThread.invoke();
        Application app = ActivityThread.mInitialApplication.get(thread);
        assertSame(RuntimeEnvironment.getApplication(), app);
        ActivityThread.mInitialApplication.set(thread, null);
        assertNull(ActivityThread.mInitialApplication.get(thread));
        ActivityThread.mInitialApplication.set(thread, app);
    }
}
