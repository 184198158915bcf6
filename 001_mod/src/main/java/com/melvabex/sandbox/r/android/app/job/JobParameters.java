package com.melvabex.sandbox.r.android.app.job;

import android.os.IBinder;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

public class JobParameters {
    public static Class<?> Class = ClassDef.init(JobParameters.class, "android.app.job.JobParameters");
    public static FieldDef<IBinder> callback;
    public static FieldDef<Integer> jobId;
}
