package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = ParcelReader.readHeader(parcel);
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
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            final int header = parcel.readInt();
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    id = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 3: {
                    idToken = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 4: {
                    email = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 5: {
                    displayName = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 6: {
                    photoUrl = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                    continue;
                }
                case 7: {
                    serverAuthCode = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 8: {
                    expirationTime = ParcelReader.readLong(parcel, header);
                    continue;
                }
                case 9: {
                    obfuscatedIdentifier = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 10: {
                    grantedScopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case 11: {
                    givenName = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 12: {
                    familyName = ParcelReader.readString(parcel, header);
                    continue;
                }
                default: {
                    ParcelReader.skipField(parcel, header);
                    continue;
                }
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return new GoogleSignInAccount[n];
    }
}
