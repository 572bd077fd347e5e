/*
 * Rebuilds a zzn from a safe-parcel stream. The header gives the end offset of the object. Each
 * field header's low 16 bits pick the field, which is read into a local, and any unknown id is
 * skipped. Fields missing from the parcel keep the defaults set up front. After the end check, all
 * locals go into the zzn constructor in a fixed positional order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.measurement.internal.zzn;

import java.util.ArrayList;

public final class ConditionalUserPropertyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is an absolute parcel position. The loop reads fields until dataPosition reaches it.
        int end = ParcelReader.readHeader(parcel);
        String appId = null, origin = null, name = null, value = null, triggerEventName = null,
                triggeredEventName = null, triggeredEventParamsName = null;
        // These defaults apply whenever a field is absent. triggerTimeout defaults to
        // Integer.MIN_VALUE widened to long, not to 0.
        long creationTimestamp = 0L, timeToLive = 0L, triggerTimeout = -2147483648L,
                triggerTimestamp = 0L, timedOutEventTimestamp = 0L, activeTtl = 0L;
        // active, enabled and visible default to true, so an old parcel without them reads as
        // active, enabled and visible.
        boolean active = true, timedOut = false, expired = false, enabled = true, visible = true;
        int triggerEventCount = 0;
        ArrayList<String> triggeredEventNames = null;
        Boolean setLifetimeCount = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Ids 2 to 19 and 21 to 23 are handled. Id 20, like any other id, falls through to the
            // default case and is skipped.
            switch (0xffff & header) {
                case 2:
                    appId = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    origin = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    value = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    creationTimestamp = ParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    timeToLive = ParcelReader.readLong(parcel, header);
                    break;
                case 8:
                    triggerEventName = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    active = ParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    timedOut = ParcelReader.readBoolean(parcel, header);
                    break;
                case 11:
                    triggerTimeout = ParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    triggeredEventName = ParcelReader.readString(parcel, header);
                    break;
                case 13:
                    triggerTimestamp = ParcelReader.readLong(parcel, header);
                    break;
                case 14:
                    timedOutEventTimestamp = ParcelReader.readLong(parcel, header);
                    break;
                case 15:
                    triggerEventCount = ParcelReader.readInt(parcel, header);
                    break;
                case 16:
                    enabled = ParcelReader.readBoolean(parcel, header);
                    break;
                case 17:
                    visible = ParcelReader.readBoolean(parcel, header);
                    break;
                case 18:
                    expired = ParcelReader.readBoolean(parcel, header);
                    break;
                case 19:
                    triggeredEventParamsName = ParcelReader.readString(parcel, header);
                    break;
                case 21:
                    // Field 21 is a nullable Boolean. A zero-length field gives null; otherwise
                    // the field must hold exactly 4 bytes, and any non-zero int means true.
                    int size = ParcelReader.readSize(parcel, header);
                    if (size == 0) {
                        setLifetimeCount = null;
                    } else {
                        ParcelReader.enforceSize(parcel, size, 4);
                        setLifetimeCount = parcel.readInt() != 0;
                    }
                    break;
                case 22:
                    activeTtl = ParcelReader.readLong(parcel, header);
                    break;
                case 23:
                    triggeredEventNames = ParcelReader.readStringList(parcel, header);
                    break;
                default:
                    // Skipping uses the size in the header, so unknown or newer fields don't break
                    // the parse.
                    ParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails if the fields did not end exactly at the header's end offset.
        ParcelReader.validateEnd(parcel, end);
        // Arguments are positional and mirror the constructor's parameter order. Reordering locals
        // here silently swaps fields of the same type.
        return new zzn(appId, origin, name, value, creationTimestamp, timeToLive, triggerEventName,
                active, timedOut, triggerTimeout, triggeredEventName, triggerTimestamp,
                timedOutEventTimestamp, triggerEventCount, enabled, visible, expired,
                triggeredEventParamsName, setLifetimeCount, activeTtl, triggeredEventNames);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzn[size];
    }
}
