/*
 * Rebuilds an IdToken from a parcel written in the safe-parcel format, reading field 1 as the
 * token string and field 2 as the account type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.auth.api.credentials.IdToken;

public final class IdTokenCreator implements Parcelable.Creator<IdToken> {
  @Override
  public final IdToken createFromParcel(Parcel parcel) {
    int v = SafeParcelReader.validateObjectHeader(parcel);
    String idTokenString = null;
    String accountType = null;

    while (parcel.dataPosition() < v) {
      int header = parcel.readInt();

      // The low 16 bits of each header hold the field id, and the reader calls take the whole
      // header to locate that field's data.
      switch (header & '\uffff') {
        case 1:
          idTokenString = SafeParcelReader.createString(parcel, header);
          break;
        case 2:
          accountType = SafeParcelReader.createString(parcel, header);
          break;
        // Unknown field ids are skipped, so parcels with extra fields still parse; a field that is
        // absent stays null.
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
      }
    }

    // Checks that reading stopped exactly at the object's end offset v.
    SafeParcelReader.ensureAtEnd(parcel, v);
    return new IdToken(idTokenString, accountType);
  }

  @Override
  public final IdToken[] newArray(int size) {
    return new IdToken[size];
  }
}
