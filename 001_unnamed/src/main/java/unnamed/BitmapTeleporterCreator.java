/*
 * Rebuilds a BitmapTeleporter from a parcel in the safe-parcel layout by reading tagged fields up
 * to the object's end position and passing them to the constructor; newArray gives the typed array
 * that the Parcelable contract asks for.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.data.BitmapTeleporter;

public final class BitmapTeleporterCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel)
    {
        // validateObjectHeader returns the position where this object's data ends, and the loop
        // stops there.
        int header = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults of 0 and null.
        int version = 0;
        ParcelFileDescriptor fileDescriptor = null;
        int contentSize = 0;
        while (parcel.dataPosition() < header) {
            int currentHeader = parcel.readInt();
            // The field id is the low 16 bits of each field header, so a header whose low half is
            // 2 selects the file descriptor.
            int id = '\uffff' & currentHeader;
            switch (id) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, currentHeader);
                    break;
                case 1:
                    version = SafeParcelReader.readInt(parcel, currentHeader);
                    break;
                case 2:
                    fileDescriptor = SafeParcelReader.<ParcelFileDescriptor>createParcelable(parcel, currentHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    contentSize = SafeParcelReader.readInt(parcel, currentHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new BitmapTeleporter(version, fileDescriptor, contentSize);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new BitmapTeleporter[size];
    }
}
