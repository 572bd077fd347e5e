/*
 * Rebuilds ExperimentTokens from a parcel written as a sequence of tagged fields. readHeader gives
 * the position where the object's data ends. Each loop pass reads one field header, takes the
 * field id from its low 16 bits and reads the matching value. Ids it does not know are skipped, so
 * fields added by a newer writer do not break reading. Any field that is absent stays null in the
 * result.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.phenotype.ExperimentTokens;

/**
 * An implementation of Parcelable.Creator for the ExperimentTokens class.
 */
public final class ExperimentTokensCreator implements Parcelable.Creator<ExperimentTokens> {

    @Override
    public ExperimentTokens createFromParcel(Parcel parcel) {
        int dataEnd = ParcelReader.readHeader(parcel);
        String name = null;
        byte[] token = null;
        byte[][] firstTokens = null;
        byte[][] secondTokens = null;
        byte[][] thirdTokens = null;
        byte[][] fourthTokens = null;
        int[] ids = null;
        byte[][] fifthTokens = null;
        // Reading stops at dataEnd rather than at the end of the parcel, so data that follows this
        // object is left for the caller.
        while (parcel.dataPosition() < dataEnd) {
            int readInt = parcel.readInt();
            // Only the low 16 bits select the case, but the whole header int is passed to each
            // reader along with the parcel.
            switch (65535 & readInt) {
                case 2:
                    name = ParcelReader.readString(parcel, readInt);
                    break;
                case 3:
                    token = ParcelReader.readByteArray(parcel, readInt);
                    break;
                case 4:
                    firstTokens = ParcelReader.readByteArrays(parcel, readInt);
                    break;
                case 5:
                    secondTokens = ParcelReader.readByteArrays(parcel, readInt);
                    break;
                case 6:
                    thirdTokens = ParcelReader.readByteArrays(parcel, readInt);
                    break;
                case 7:
                    fourthTokens = ParcelReader.readByteArrays(parcel, readInt);
                    break;
                case 8:
                    ids = ParcelReader.readIntArray(parcel, readInt);
                    break;
                case 9:
                    fifthTokens = ParcelReader.readByteArrays(parcel, readInt);
                    break;
                default:
                    // Unrecognised ids are passed to skipUnknownField, and the loop carries on
                    // with the next field.
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks that reading stopped exactly at dataEnd.
        ParcelReader.checkEnd(parcel, dataEnd);
        // Fields that never appeared in the parcel are passed as null.
        return new ExperimentTokens(name, token, firstTokens, secondTokens, thirdTokens, fourthTokens, ids, fifthTokens);
    }

    @Override
    public ExperimentTokens[] newArray(int size) {
        return new ExperimentTokens[size];
    }
}
