package com.melvabex.sandbox.r.java.lang;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class ThreadGroupN {
    public static Class<?> Class = ClassDef.init(ThreadGroupN.class, "java.lang.ThreadGroup");
    public static FieldDef<ThreadGroup[]> groups;
    public static FieldDef<Integer> ngroups;
    public static FieldDef<ThreadGroup> parent;
}
