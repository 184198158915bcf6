/*
 * Binds the mName and mChannels fields of the platform NotificationChannelGroup class.
 */
package com.melvabex.sandbox.r.android.app;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.FieldDef;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationChannelGroup {

    /**
     * Passes the Class object directly, so no name lookup can fail here; only the field lookups
     * can.
     */
    public static Class<?> Class = ClassDef.init(NotificationChannelGroup.class, android.app.NotificationChannelGroup.class);

    public static FieldDef<CharSequence> mName;
    public static FieldDef<List<NotificationChannel>> mChannels;


}
