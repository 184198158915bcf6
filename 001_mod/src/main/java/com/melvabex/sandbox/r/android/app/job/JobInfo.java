package com.melvabex.sandbox.r.android.app.job;

import android.content.ComponentName;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class JobInfo {
    public static Class<?> Class = ClassDef.init(JobInfo.class, "android.app.job.JobInfo");
    public static FieldDef<Integer> jobId;
    public static FieldDef<ComponentName> service;
}
