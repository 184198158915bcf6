/*
 * Rebuilds an entity from one string read from the parcel. Any exception during reading or
 * construction yields null instead of propagating.
 */
package mod.loader.hook;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvabex.sandbox.games.utils.SnapshotMetadataEntity;

public class SnapshotMetadataEntityCreator implements Parcelable.Creator<SnapshotMetadataEntity> {
    @Override
    public SnapshotMetadataEntity createFromParcel(Parcel parcel) {
        try {
            return new SnapshotMetadataEntity(parcel.readString());
        } catch (Exception exception) {
            return null;
        }
    }

    @Override
    public SnapshotMetadataEntity[] newArray(int i) {
        // Returns an array of i null slots for the parcel framework to fill.
        return new SnapshotMetadataEntity[i];
    }
}
