/*
 * Rebuilds a WakeLockEvent from a safe parcel. It reads fields until the end offset given by the
 * object header, then checks the parcel ends exactly there. The event is built from the collected
 * values.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.stats.WakeLockEvent;

import java.util.ArrayList;

public final class WakeLockEventCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults: zero, null or false.
        long timeMillis = 0;
        long elapsedRealtime = 0;
        long timeout = 0;
        String wakeLockName = null;
        ArrayList<String> callingPackages = null;
        String eventKey = null;
        String secondaryWakeLockName = null;
        String hostPackage = null;
        String codePackage = null;
        int versionCode = 0;
        int eventType = 0;
        int wakeLockType = 0;
        int deviceState = 0;
        float beginPowerPercentage = 0.0f;
        boolean isFixed = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each field header are the field id; a header of 0x00040005
            // selects field 5, wake lock type. The whole header goes to the reader so it can size
            // the value.
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    timeMillis = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 4:
                    wakeLockName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 5:
                    wakeLockType = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 6:
                    callingPackages = SafeParcelReader.createStringList(parcel, readInt);
                    break;
                case 8:
                    elapsedRealtime = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 10:
                    secondaryWakeLockName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 11:
                    eventType = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 12:
                    eventKey = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 13:
                    hostPackage = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 14:
                    deviceState = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 15:
                    beginPowerPercentage = SafeParcelReader.readFloat(parcel, readInt);
                    break;
                case 16:
                    timeout = SafeParcelReader.readLong(parcel, readInt);
                    break;
                case 17:
                    codePackage = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 18:
                    isFixed = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    // Ids not listed, such as 3, 7 and 9, are skipped, which lets a parcel
                    // carrying extra fields still decode.
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    continue;
            }
        }
        // Checks the read position matches the header's end offset once all fields are consumed.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new WakeLockEvent(versionCode, timeMillis, eventType, wakeLockName, wakeLockType, callingPackages,
                eventKey, elapsedRealtime, deviceState, secondaryWakeLockName, hostPackage, beginPowerPercentage,
                timeout, codePackage, isFixed);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns a WakeLockEvent array of the requested length, as Parcelable.Creator requires
        // for typed array unparceling.
        return new WakeLockEvent[i];
    }
}
