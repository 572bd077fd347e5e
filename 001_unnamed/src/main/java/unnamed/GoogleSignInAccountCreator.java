/*
 * Rebuilds a GoogleSignInAccount from a SafeParcel-format Parcel. validateObjectHeader returns the
 * end position of the object. Until that position, each field header is read and dispatched on its
 * id to a typed reader. Fields absent from the parcel keep their defaults (null, 0 or 0L), and the
 * collected values are passed to the constructor in its order.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // The loop must stop at this position, because data past it belongs to whatever follows
        // this object in the parcel.
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        long expirationTime = 0L;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        // Field 1 is read into this value, but the constructor takes it first.
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            final int header = parcel.readInt();
            // The low 16 bits of the header hold the field id; each typed reader gets the whole
            // header so it can find the field's size. For example, a header whose low half is 4
            // reads the email string.
            switch (65535 & header) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    id = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 3: {
                    idToken = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 4: {
                    email = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 5: {
                    displayName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 6: {
                    // Nested parcelables are rebuilt with their own CREATOR: Uri here, and Scope
                    // for the list in field 10.
                    photoUrl = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    continue;
                }
                case 7: {
                    serverAuthCode = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 8: {
                    expirationTime = SafeParcelReader.readLong(parcel, header);
                    continue;
                }
                case 9: {
                    obfuscatedIdentifier = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 10: {
                    grantedScopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 11: {
                    givenName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                case 12: {
                    familyName = SafeParcelReader.createString(parcel, header);
                    continue;
                }
                // Unknown ids are skipped by their stated size, so parcels written with extra
                // fields still read.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
            }
        }
        // Checks that the loop stopped exactly at end; an overrun makes the reader throw instead
        // of returning a partial account.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        // Gives Parcelable arrays the concrete element type.
        return new GoogleSignInAccount[n];
    }
}
