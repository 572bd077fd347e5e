/*
 * Rebuilds a CredentialRequest from a parcel in SafeParcel layout. The header gives the end
 * position, and each field header int is read and dispatched on its field id until that end.
 * Fields that are absent keep their defaults of null, false or 0, and the collected values then go
 * to the CredentialRequest constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;

public final class CredentialRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        String[] acs = null;
        boolean epl = false, spss = false, sfp = false;
        int vc = 0;
        CredentialPickerConfig cpc = null, pcpc = null;
        String apt = null, apicu = null;
        int end = SafeParcelReader.validateObjectHeader(in);
        while (in.dataPosition() < end) {
            int parcelable = in.readInt();
            // The low 16 bits of the field header are the field id; the full header is still
            // passed to each reader so it can find the field's size.
            switch (65535 & parcelable) {
                case 1:
                    epl = SafeParcelReader.readBoolean(in, parcelable);
                    break;
                case 2:
                    acs = SafeParcelReader.createStringArray(in, parcelable);
                    break;
                case 3:
                    cpc = SafeParcelReader.createParcelable(in, parcelable, CredentialPickerConfig.CREATOR);
                    break;
                case 4:
                    pcpc = SafeParcelReader.createParcelable(in, parcelable, CredentialPickerConfig.CREATOR);
                    break;
                case 5:
                    spss = SafeParcelReader.readBoolean(in, parcelable);
                    break;
                case 6:
                    apt = SafeParcelReader.createString(in, parcelable);
                    break;
                case 7:
                    apicu = SafeParcelReader.createString(in, parcelable);
                    break;
                case 8:
                    sfp = SafeParcelReader.readBoolean(in, parcelable);
                    break;
                case 1000:
                    vc = SafeParcelReader.readInt(in, parcelable);
                    break;
                default:
                    // Unknown ids are skipped by their size rather than rejected, so a parcel with
                    // extra fields still reads.
                    SafeParcelReader.skipUnknownField(in, parcelable);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end given by the header, so a misread field
        // is detected here.
        SafeParcelReader.ensureAtEnd(in, end);
        // Field 1000 supplies the version code, which goes first; fields 1 to 8 follow in
        // constructor order.
        return new CredentialRequest(vc, epl, acs, cpc, pcpc, spss, apt, apicu, sfp);
    }

    @Override
    public final Object[] newArray(int i) {
        // Array factory required by Parcelable.Creator for typed arrays of CredentialRequest.
        return new CredentialRequest[i];
    }
}
