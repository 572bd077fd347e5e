/*
 * Rebuilds an AppIdentifier from a safe-parcel by reading fields up to the object's end offset.
 * Only field 1 is kept, as the identifier string; any other field is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.nearby.connection.AppIdentifier;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link AppIdentifier}.
 */
public final class AppIdentifierCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String id = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The low 16 bits of each header hold the field id; if field 1 is absent, id stays
			// null.
			switch ('\uffff' & header) {
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
				case 1:
					id = SafeParcelReader.createString(parcel, header);
					break;
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		return new AppIdentifier(id);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AppIdentifier[size];
	}

}
