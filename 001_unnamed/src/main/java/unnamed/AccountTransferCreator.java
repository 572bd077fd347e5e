/*
 * Rebuilds a zzo object from a Parcel in the SafeParcel layout. The header gives the end offset,
 * and a loop reads one tagged field at a time until that offset. Field 1 is an int version code,
 * fields 2 to 6 are string lists, and any other id is skipped. The values gathered in locals go to
 * the zzo constructor in id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.auth.api.accounttransfer.zzo;

import java.util.ArrayList;

public final class AccountTransferCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        // Reads the object header and returns the parcel position where this object's fields end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: 0 for the version and null for each
        // list.
        int versionCode = 0;
        ArrayList<String> field2List = null;
        ArrayList<String> field3List = null;
        ArrayList<String> field4List = null;
        ArrayList<String> field5List = null;
        ArrayList<String> field6List = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (65535 & header) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    field2List = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 3:
                    field3List = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 4:
                    field4List = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 5:
                    field5List = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 6:
                    field6List = SafeParcelReader.createStringList(parcel, header);
                    break;
                // Unknown ids are skipped by their encoded size, so a parcel with extra field ids
                // still parses.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }

        // Fails if reading did not stop exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzo(versionCode, field2List, field3List, field4List, field5List, field6List);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzo[size];
    }
}
