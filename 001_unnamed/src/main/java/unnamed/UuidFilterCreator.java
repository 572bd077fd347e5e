/*
 * Rebuilds a zzgp object from a SafeParcel-encoded Parcel. Two ints, three ParcelUuids and four
 * byte arrays are read by field id, then passed to the zzgp constructor in ascending id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzgp;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UuidFilterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        byte[] fourthBytes = null;
        // Returns the end position of this object's data, which bounds the loop below.
        int readHeader = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel keeps its default here, 0 or null, in the constructed
        // object.
        int secondInt = 0;
        ParcelUuid firstUuid = null;
        ParcelUuid secondUuid = null;
        ParcelUuid thirdUuid = null;
        byte[] firstBytes = null;
        byte[] secondBytes = null;
        byte[] thirdBytes = null;
        int firstInt = 0;
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header word are the field id, so 0x00100009 selects field 9.
            // Ids 2 and 3 have no case and go to the default branch.
            switch (0xffff & readInt) {
                case 1:
                    firstInt = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 4:
                    firstUuid = SafeParcelReader.createParcelable(parcel, readInt, ParcelUuid.CREATOR);
                    break;
                case 5:
                    secondUuid = SafeParcelReader.createParcelable(parcel, readInt, ParcelUuid.CREATOR);
                    break;
                case 6:
                    thirdUuid = SafeParcelReader.createParcelable(parcel, readInt, ParcelUuid.CREATOR);
                    break;
                case 7:
                    firstBytes = SafeParcelReader.createByteArray(parcel, readInt);
                    break;
                case 8:
                    secondBytes = SafeParcelReader.createByteArray(parcel, readInt);
                    break;
                case 9:
                    secondInt = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 10:
                    thirdBytes = SafeParcelReader.createByteArray(parcel, readInt);
                    break;
                case 11:
                    fourthBytes = SafeParcelReader.createByteArray(parcel, readInt);
                    break;
                default:
                    // Skipping by the encoded length lets a parcel with unknown fields still
                    // parse.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, readHeader);
        return new zzgp(firstInt, firstUuid, secondUuid, thirdUuid, firstBytes, secondBytes, secondInt, thirdBytes, fourthBytes);
    }

    @Override
    public final Object[] newArray(int i) {
        // Serves Parcelable array creation with a zzgp array of the requested size, all elements
        // null.
        return new zzgp[i];
    }
}
