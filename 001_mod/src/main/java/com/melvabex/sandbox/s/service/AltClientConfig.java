/*
 * A Parcelable record that carries one client process's identity, package metadata, service
 * binders, user, capabilities and signing certificate across a Binder call or into a Parcel.
 * writeToParcel and the Parcel constructor form one wire format and must stay in lockstep. Each
 * nullable binder or nested Parcelable is preceded by an int presence marker: 1 means present, 0
 * means absent. The signature is preceded by its byte length instead. Adding, removing or
 * reordering a field therefore means editing both methods in the same position.
 */
package com.melvabex.sandbox.s.service;

import android.content.pm.Signature;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvabex.sandbox.c.client.AltCapabilities;
import com.melvabex.sandbox.s.acc.AltContentService;

import mod.loader.hook.AltAccountManager;
import mod.loader.hook.IStorageService;

public class AltClientConfig implements Parcelable {

    public static final Creator<AltClientConfig> CREATOR = new Creator<AltClientConfig>() {
        @Override
        public AltClientConfig createFromParcel(Parcel in) {
            return new AltClientConfig(in);
        }

        @Override
        public AltClientConfig[] newArray(int size) {
            return new AltClientConfig[size];
        }
    };

    public int processId;
    public int userId;
    //应用的包名
    public String packageName;
    public String processName;
    public String appName;
    public String nativeLibDir;
    //标签
    public String label;
    public boolean enabled = true;
    public int versionCode;
    public String versionName;
    public AltActivityManager activityHost;
    public AltPackageManager packageHost;
    public AltAccountManager jobService;
    public AltContentService accountService;
    public IAccountHost accountHost;
    public IStorageService storageService;

    public AltCapabilities capabilities;
    public int flags;
    public AltUser user;
    public Signature signature;

    /**
     * A freshly built config keeps the placeholder label until a caller assigns one.
     */
    public AltClientConfig() {
        label = "unknown";
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The placeholder label only holds
     * until the final readString replaces it, and that read can also set it to null. Binders
     * arrive as raw IBinder objects and are wrapped back into typed interfaces with
     * Stub.asInterface.
     */
    protected AltClientConfig(Parcel in) {
        label = "unknown";
        userId = in.readInt();
        processId = in.readInt();
        flags = in.readInt();
        packageName = in.readString();
        processName = in.readString();
        appName = in.readString();
        versionName = in.readString();
        // A non-zero marker means a binder follows; a zero marker means nothing was written for
        // this field, so it stays null.
        if (in.readInt() != 0) {
            activityHost = AltActivityManager.Stub.asInterface(in.readStrongBinder());
        }
        if (in.readInt() != 0) {
            packageHost = AltPackageManager.Stub.asInterface(in.readStrongBinder());
        }
        if (in.readInt() != 0) {
            jobService = AltAccountManager.Stub.asInterface(in.readStrongBinder());
        }
        if (in.readInt() != 0) {
            accountService = AltContentService.Stub.asInterface(in.readStrongBinder());
        }
        if (in.readInt() != 0) {
            accountHost = IAccountHost.Stub.asInterface(in.readStrongBinder());
        }
        if (in.readInt() != 0) {
            storageService = IStorageService.Stub.asInterface(in.readStrongBinder());
        }
        if (in.readInt() != 0) {
            user = AltUser.CREATOR.createFromParcel(in);
        }
        if (in.readInt() != 0) {
            capabilities = AltCapabilities.CREATOR.createFromParcel(in);
        }
        // The writer stores enabled as a byte, so only the value 1 reads back as true.
        enabled = in.readByte() == 1;
        versionCode = in.readInt();
        // A length of 0 means no signature was written. A signature with empty bytes therefore
        // also reads back as null.
        int len = in.readInt();
        if (len > 0) {
            // The array is sized from the length prefix so readByteArray can fill it from the
            // matching writeByteArray data.
            byte[] data = new byte[len];
            in.readByteArray(data);
            signature = new Signature(data);
        }
        nativeLibDir = in.readString();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(processId);
        dest.writeInt(this.flags);
        dest.writeString(packageName);
        dest.writeString(processName);
        dest.writeString(appName);
        dest.writeString(versionName);
        if (activityHost != null) {
            dest.writeInt(1);
            dest.writeStrongBinder(activityHost.asBinder());
        } else {
            dest.writeInt(0);
        }
        if (packageHost != null) {
            dest.writeInt(1);
            dest.writeStrongBinder(packageHost.asBinder());
        } else {
            dest.writeInt(0);
        }
        if (jobService != null) {
            dest.writeInt(1);
            dest.writeStrongBinder(jobService.asBinder());
        } else {
            dest.writeInt(0);
        }
        if (accountService != null) {
            dest.writeInt(1);
            dest.writeStrongBinder(accountService.asBinder());
        } else {
            dest.writeInt(0);
        }
        if (accountHost != null) {
            dest.writeInt(1);
            dest.writeStrongBinder(accountHost.asBinder());
        } else {
            dest.writeInt(0);
        }
        if (storageService != null) {
            dest.writeInt(1);
            dest.writeStrongBinder(storageService.asBinder());
        } else {
            dest.writeInt(0);
        }
        if (user != null) {
            dest.writeInt(1);
            user.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        if (capabilities != null) {
            dest.writeInt(1);
            capabilities.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(versionCode);
        // toByteArray is called twice, once for the length prefix and once for the payload, and
        // both must describe the same bytes.
        if (signature != null) {
            dest.writeInt(signature.toByteArray().length);
            dest.writeByteArray(signature.toByteArray());
        } else {
            dest.writeInt(0);
        }
        dest.writeString(nativeLibDir);
        dest.writeString(label);
    }
}
