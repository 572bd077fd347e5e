/*
 * Rebuilds a DiscoveryOptions from a safe-parcel encoded Parcel: the object header gives the
 * position where the object ends, tagged fields are read until that point, and the options are
 * built from what was found. Fields absent from the parcel keep their defaults: no strategy,
 * autoConnect false, and the third and fourth flags true.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.Strategy;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DiscoveryOptionsCreator implements Parcelable.Creator {


    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        Strategy strategy = null;
        boolean autoConnect = false;
        boolean field3Enabled = true;
        boolean field4Enabled = true;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header are its id; the whole header is passed to the
            // readers along with the parcel.
            switch (65535 & readInt) {
                case 1:
                    strategy = SafeParcelReader.createParcelable(parcel, readInt, Strategy.CREATOR);
                    break;
                case 2:
                    autoConnect = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 3:
                    field3Enabled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    field4Enabled = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Unknown ids are skipped, so parcels carrying extra fields still parse.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end recorded in the object header.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new DiscoveryOptions(strategy, autoConnect, field3Enabled, field4Enabled);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DiscoveryOptions[i];
    }
}
