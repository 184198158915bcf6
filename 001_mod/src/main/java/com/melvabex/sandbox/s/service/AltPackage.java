/*
 * Holds one installed package's stored state: name, update time, permission grants, shared
 * libraries, native-library flags, path, enablement and SDK and ABI data. It has two encodings.
 * writeToParcel and the Parcel constructor carry the library set, while writeLegacy and fromParcel
 * omit it, and fromParcel reads minSdk, targetSdk and cpuAbi only for format versions 10, 11 and
 * 12 and up. The hidden flag is in neither encoding, so it resets to false on any read.
 */
package com.melvabex.sandbox.s.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AltPackage implements Parcelable {

    public String name;
    public long lastUpdateTime;
    public Map<String, Boolean> permissions;
    public boolean pluginized;
    public boolean internalLib;
    public boolean internalLib64;
    public int flags;
    public String path;
    public boolean enabled;
    public boolean installed;
    public boolean hidden = false;
    /**
     * -1 marks an SDK level that was never recorded, such as one read by fromParcel from a format
     * older than version 10.
     */
    public int minSdk = -1;
    public int targetSdk = -1;
    public Set<String> libraries;
    public String cpuAbi;

    /**
     * Every instance starts with empty, non-null collections, which the parsers below fill.
     */
    AltPackage() {
        this.permissions = new HashMap<>();
        this.libraries = new HashSet<>();
    }

    /**
     * Chains to this() so the permission map and library set exist before entries are added. The
     * read order mirrors writeToParcel exactly.
     */
    AltPackage(Parcel in) {
        this();
        name = in.readString();
        lastUpdateTime = in.readLong();
        int count = in.readInt();
        for (int i = 0; i < count; ++i) {
            String permission = in.readString();
            // Each permission name is followed by an int flag; any non-zero value means granted.
            boolean has = in.readInt() != 0;
            permissions.put(permission, has);
        }
        count = in.readInt();
        for (int i = 0; i < count; ++i) {
            libraries.add(in.readString());
        }
        internalLib = in.readInt() != 0;
        internalLib64 = in.readInt() != 0;
        pluginized = in.readInt() != 0;
        path = in.readString();
        flags = in.readInt();
        enabled = in.readInt() != 0;
        installed = in.readInt() != 0;
        minSdk = in.readInt();
        targetSdk = in.readInt();
        cpuAbi = in.readString();
    }

    /**
     * Gives the copy its own permission map and library set, so adding or removing entries on one
     * object leaves the other unchanged.
     */
    AltPackage(AltPackage ap) {
        this.name = ap.name;
        this.lastUpdateTime = ap.lastUpdateTime;
        this.permissions = new HashMap<>(ap.permissions);
        this.libraries = new HashSet<>(ap.libraries);
        this.internalLib = ap.internalLib;
        this.internalLib64 = ap.internalLib64;
        this.pluginized = ap.pluginized;
        this.path = ap.path;
        this.flags = ap.flags;
        this.enabled = ap.enabled;
        this.installed = ap.installed;
        this.hidden = ap.hidden;
        this.minSdk = ap.minSdk;
        this.targetSdk = ap.targetSdk;
        this.cpuAbi = ap.cpuAbi;
    }

    /**
     * Reads the encoding that has no library set. Fields added in later format versions are read
     * only when version allows it, and otherwise keep their defaults. For example, version 11
     * reads targetSdk but leaves cpuAbi null.
     */
    static AltPackage fromParcel(Parcel source, int version) {
        AltPackage ap = new AltPackage();
        ap.name = source.readString();
        ap.lastUpdateTime = source.readLong();
        int count = source.readInt();
        for (int i = 0; i < count; ++i) {
            String permission = source.readString();
            ap.permissions.put(permission, source.readInt() != 0);
        }
        ap.internalLib = source.readInt() != 0;
        ap.internalLib64 = source.readInt() != 0;
        ap.pluginized = source.readInt() != 0;
        ap.path = source.readString();
        ap.flags = source.readInt();
        ap.enabled = source.readInt() != 0;
        ap.installed = source.readInt() != 0;
        // The version checks are cumulative, so each newer field is read only after all the older
        // ones.
        if (version >= 10) {
            ap.minSdk = source.readInt();
        }
        if (version >= 11) {
            ap.targetSdk = source.readInt();
        }
        if (version >= 12) {
            ap.cpuAbi = source.readString();
        }
        return ap;
    }

    /**
     * Always writes minSdk, targetSdk and cpuAbi, so data it produces must be read by fromParcel
     * with version 12 or higher to stay aligned.
     */
    static void writeLegacy(AltPackage source, Parcel dest) {
        dest.writeString(source.name);
        dest.writeLong(source.lastUpdateTime);
        dest.writeInt(source.permissions.size());
        for (Map.Entry<String, Boolean> entry : source.permissions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue() ? 1 : 0);
        }
        dest.writeInt(source.internalLib ? 1 : 0);
        dest.writeInt(source.internalLib64 ? 1 : 0);
        dest.writeInt(source.pluginized ? 1 : 0);
        dest.writeString(source.path);
        dest.writeInt(source.flags);
        dest.writeInt(source.enabled ? 1 : 0);
        dest.writeInt(source.installed ? 1 : 0);
        dest.writeInt(source.minSdk);
        dest.writeInt(source.targetSdk);
        dest.writeString(source.cpuAbi);
    }

    public static final Creator<AltPackage> CREATOR = new Creator<AltPackage>() {
        @Override
        public AltPackage createFromParcel(Parcel in) {
            return new AltPackage(in);
        }

        @Override
        public AltPackage[] newArray(int size) {
            return new AltPackage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows the pluginized and both internal-library flags padded to width 5, followed by the
        // name and the ABI.
        return String.format("插件化[%5s] 内部库[%5s/%5s] [%s] [%s]", pluginized, internalLib, internalLib64, name, cpuAbi);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(permissions.size());
        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue() ? 1 : 0);
        }
        // The library count and names sit between the permissions and the native-library flags,
        // which is where the Parcel constructor expects them.
        dest.writeInt(libraries.size());
        for (String lib : libraries) {
            dest.writeString(lib);
        }
        dest.writeInt(internalLib ? 1 : 0);
        dest.writeInt(internalLib64 ? 1 : 0);
        dest.writeInt(pluginized ? 1 : 0);
        dest.writeString(path);
        dest.writeInt(this.flags);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(installed ? 1 : 0);
        dest.writeInt(minSdk);
        dest.writeInt(targetSdk);
        dest.writeString(cpuAbi);
    }
}
