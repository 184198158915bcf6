package com.melvabex.sandbox.r.android.content.pm;

import android.content.pm.ActivityInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import com.melvabex.sandbox.r.ClassDef;
import com.melvabex.sandbox.r.CtorDef;
import com.melvabex.sandbox.r.FieldDef;
import com.melvabex.sandbox.r.MethodReflectionInfo;
import java.util.ArrayList;

public class PackageParserP {
    public static Class<?> Class = ClassDef.init(PackageParserP.class, "android.content.pm.PackageParser");

    public static class Activity {
        public static Class<?> Class = ClassDef.init(Activity.class, "android.content.pm.PackageParser$Activity");
        public static FieldDef<ActivityInfo> info;
    }

    public static class Component {
        public static Class<?> Class = ClassDef.init(Component.class, "android.content.pm.PackageParser$Component");
        public static FieldDef<String> className;
        public static FieldDef<ArrayList> intents;
    }

    public static class Package {
        public static Class<?> Class = ClassDef.init(Package.class, "android.content.pm.PackageParser$Package");
        public static FieldDef<ArrayList> activities;
        public static FieldDef<Bundle> mAppMetaData;
        public static FieldDef<String> mSharedUserId;
        public static FieldDef<Integer> mVersionCode;
        public static FieldDef<String> packageName;
        public static FieldDef<ArrayList> permissionGroups;
        public static FieldDef<ArrayList> permissions;
        public static FieldDef<ArrayList> providers;
        public static FieldDef<ArrayList> receivers;
        public static FieldDef<ArrayList> requestedPermissions;
        public static FieldDef<ArrayList> services;
        public static FieldDef<Object> mSigningDetails;

        /**
         * From P on, a package holds its signatures in a SigningDetails object (scheme JAR).
         */
        public static void set_mSigningDetails(Object packageObject, Signature[] signatures) {
            mSigningDetails.set(packageObject, SigningDetails.ctor.newInstance(signatures, 1));
        }
    }

    public static class SigningDetails {
        public static Class<?> Class = ClassDef.init(SigningDetails.class, "android.content.pm.PackageParser$SigningDetails");
        @MethodReflectionInfo({"[Landroid.content.pm.Signature;", "int"})
        public static CtorDef<Object> ctor;
    }

    public static class Permission {
        public static Class<?> Class = ClassDef.init(Permission.class, "android.content.pm.PackageParser$Permission");
        public static FieldDef<PermissionInfo> info;
    }

    public static class PermissionGroup {
        public static Class<?> Class = ClassDef.init(PermissionGroup.class, "android.content.pm.PackageParser$PermissionGroup");
        public static FieldDef<PermissionGroupInfo> info;
    }

    public static class Provider {
        public static Class<?> Class = ClassDef.init(Provider.class, "android.content.pm.PackageParser$Provider");
        public static FieldDef<ProviderInfo> info;
    }

    public static class Service {
        public static Class<?> Class = ClassDef.init(Service.class, "android.content.pm.PackageParser$Service");
        public static FieldDef<ServiceInfo> info;
    }
}
