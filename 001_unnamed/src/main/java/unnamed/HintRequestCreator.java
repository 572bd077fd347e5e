/*
 * Rebuilds a HintRequest from a SafeParcel-format Parcel. It reads field headers up to the end
 * position from validateObjectHeader and dispatches on the field id in the header's low 16 bits.
 * Unknown ids are skipped, and absent fields keep their defaults of null, false or 0. The version
 * is carried as field 1000, apart from the numbered fields 1 to 7, and it is passed to the
 * constructor first.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;

public final class HintRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        CredentialPickerConfig credentialPickerConfig = null;
        boolean emailSupported = false;
        boolean phoneSupported = false;
        String[] accountTypes = null;
        boolean idTokenRequested = false;
        String serverClientId = null;
        String idTokenNonce = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            final int header = parcel.readInt();
            // Only the low 16 bits of the header select the field; the full header still goes to
            // each reader so it can size the field.
            switch (65535 & header) {
                case 1: {
                    // The picker config is rebuilt through its own CREATOR as a nested parcelable.
                    credentialPickerConfig = SafeParcelReader.createParcelable(parcel, header, CredentialPickerConfig.CREATOR);
                    continue;
                }
                case 2: {
                    emailSupported = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 3: {
                    phoneSupported = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 4: {
                    accountTypes = SafeParcelReader.createStringArray(parcel, header);
                    continue;
                }
                case 5: {
                    idTokenRequested = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 6: {
                    serverClientId = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 7: {
                    idTokenNonce = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                // The version uses id 1000 instead of following the field numbering.
                case 1000: {
                    version = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                // Skipping by stated size lets unknown fields pass without breaking the ones after
                // them.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        // Throws if reading overran end, so a malformed parcel never yields a HintRequest.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new HintRequest(version, credentialPickerConfig, emailSupported, phoneSupported, accountTypes, idTokenRequested, serverClientId, idTokenNonce);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        // Typed array for Parcelable array creation.
        return new HintRequest[n];
    }
}
