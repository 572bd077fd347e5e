/*
 * Rebuilds a zzeh from a safe-parcel. It reads tagged fields until the end position given by the
 * header, keeps the last value seen for each known id and skips unknown ids. It then passes three
 * strings, a boolean and a byte array to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.nearby.zzeh;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringBytesCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(final Parcel parcel) {
		final int end = SafeParcelReader.validateObjectHeader(parcel);
		String serviceId = null;
		byte[] bytes = null;
		String second = null;
		String name = null;
		boolean persist = false;
		while (parcel.dataPosition() < end) {
			final int field = parcel.readInt();
			// The low 16 bits of the header word hold the field id. The reader helpers get the
			// whole word so they can find the field's size.
			switch (65535 & field) {
			case 1:
				serviceId = SafeParcelReader.createString(parcel, field);
				break;
			case 2:
				second = SafeParcelReader.createString(parcel, field);
				break;
			case 3:
				name = SafeParcelReader.createString(parcel, field);
				break;
			case 4:
				persist = SafeParcelReader.readBoolean(parcel, field);
				break;
			case 5:
				bytes = SafeParcelReader.createByteArray(parcel, field);
				break;
			default:
				// Skipping keeps the read position in step when an id is not one of the five
				// handled here.
				SafeParcelReader.skipUnknownField(parcel, field);
			}
		}
		// Checks that reading stopped exactly at the end position from the header.
		SafeParcelReader.ensureAtEnd(parcel, end);
		// A field that is absent stays null, or false for the boolean. The arguments do not follow
		// id order: field 2 is passed second and field 5 last.
		return new zzeh(serviceId, second, name, persist, bytes);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new zzeh[size];
	}
}
