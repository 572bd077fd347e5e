/*
 * Rebuilds a zzer object from a SafeParcel-encoded Parcel. Three strings and a BluetoothDevice are
 * read by field id, then passed to the zzer constructor in ascending id order.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzer;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BluetoothInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        BluetoothDevice bluetoothDevice = null;
        // validateObjectHeader returns the position where this object's data ends, so the loop
        // stops at this object's own boundary.
        int readHeader = SafeParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        while (parcel.dataPosition() < readHeader) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header word hold the field id; an id that never appears
            // leaves its variable null.
            switch (0xffff & readInt) {
                case 1:
                    firstString = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 2:
                    secondString = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    thirdString = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    bluetoothDevice = SafeParcelReader.createParcelable(parcel, readInt, BluetoothDevice.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped by their encoded length, so a parcel with extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, readHeader);
        return new zzer(firstString, secondString, thirdString, bluetoothDevice);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzer[i];
    }
}
