/*
 * provides placeholder PackageInfo objects: a base type and two subclasses, each with a shared
 * static instance and its own Parcelable creator. every creator ignores the parcel contents and
 * builds a new object, so nothing PackageInfo writes is read back. after a trip through a parcel
 * only what the constructor sets survives, which for the control center variant is its fixed
 * package name.
 */
package mod.loader.arm.sandbox;

import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class EmptyPackageInfo extends PackageInfo {
    public static class BlankPackageInfo extends EmptyPackageInfo {
        public static BlankPackageInfo blankInstance = new BlankPackageInfo();
        /**
         * declaring CREATOR on this class makes unparcelling produce a BlankPackageInfo; the
         * inherited one would build a plain EmptyPackageInfo.
         */
        public static final Creator<BlankPackageInfo> CREATOR = new Creator<BlankPackageInfo>() {
            @Override
            public BlankPackageInfo createFromParcel(Parcel in) {
                return new BlankPackageInfo();
            }

            @Override
            public BlankPackageInfo[] newArray(int size) {
                return new BlankPackageInfo[size];
            }
        };
    }

    public static class ControlCenterPackageInfo extends EmptyPackageInfo {
        public static EmptyPackageInfo.ControlCenterPackageInfo controlCenterInstance = new EmptyPackageInfo.ControlCenterPackageInfo();
        public static final Creator<ControlCenterPackageInfo> CREATOR = new Creator<ControlCenterPackageInfo>() {
            @Override
            public ControlCenterPackageInfo createFromParcel(Parcel in) {
                return new ControlCenterPackageInfo();
            }

            @Override
            public ControlCenterPackageInfo[] newArray(int size) {
                return new ControlCenterPackageInfo[size];
            }
        };

        /**
         * package-private, so code outside this package uses the shared controlCenterInstance;
         * every instance carries the same fixed package name.
         */
        ControlCenterPackageInfo() {
            this.packageName = "control_center";
        }
    }

    public static EmptyPackageInfo defaultInstance = new EmptyPackageInfo();

    public static final Parcelable.Creator<EmptyPackageInfo> CREATOR = new Creator<EmptyPackageInfo>() {
        @Override
        public EmptyPackageInfo createFromParcel(Parcel in) {
            return new EmptyPackageInfo();
        }

        @Override
        public EmptyPackageInfo[] newArray(int size) {
            return new EmptyPackageInfo[size];
        }
    };
}
