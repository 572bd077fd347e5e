/*
 * Rebuilds PublisherAdViewOptions from a Parcel in SafeParcel form. createFromParcel reads field
 * headers until the object's end position and dispatches each one by field id, while newArray
 * supplies typed arrays for the Parcelable contract.
 */
package unnamed;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.formats.PublisherAdViewOptions;

public final class PublisherAdViewOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder appEventListenerBinder = null;
        boolean manualImpressionsEnabled = false;
        IBinder delayedBannerAdListenerBinder = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id; for example, id 2 reads the app
            // event listener binder.
            switch (65535 & header) {
                case 1:
                    manualImpressionsEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    appEventListenerBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    delayedBannerAdListenerBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so fields this reader does not know do not stop
                    // parsing.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end of the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PublisherAdViewOptions(manualImpressionsEnabled, appEventListenerBinder, delayedBannerAdListenerBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PublisherAdViewOptions[size];
    }
}
