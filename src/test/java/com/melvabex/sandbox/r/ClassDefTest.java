package com.melvabex.sandbox.r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassDefTest {

    static class Broken {
        static FieldDef<Object> MAX_VALUE;
        static MethodDef<Object> noSuchMethod;
    }

    static class Pinned {
        @MethodInfo({int.class})
        static StaticMethodDef<String> toString;
        @MethodReflectionInfo({"java.lang.String", "int"})
        static StaticMethodDef<Integer> parseInt;
    }

    @Test
    public void failedBindingReturnsNullAndRestoresBoundMirrors() {
        assertNull(ClassDef.init(Broken.class, Integer.class));
        assertNull(Broken.MAX_VALUE);
        assertNull(ClassDef.init(Broken.class, "no.such.Class"));
    }

    @Test
    public void annotatedOverloadsBindTheNamedParameterTypes() throws Exception {
        assertSame(Integer.class, ClassDef.init(Pinned.class, Integer.class));
        assertEquals("255", Pinned.toString.invokeWithException(255));
        assertEquals(Integer.valueOf(255), Pinned.parseInt.invokeWithException("ff", 16));
    }
}
