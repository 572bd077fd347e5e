/*
 * Sends log events to a remote logger service over a binder. logEvent writes the interface token
 * and the request, then a presence flag for the event data: 0 for null, or 1 followed by the data.
 */
package unnamed;

import android.net.wifi.ParcelUtil;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.clearcut.zze;

public final class ClearcutLoggerProxy extends ClearcutProxyBase implements ClearcutLogger
{
    public ClearcutLoggerProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.clearcut.internal.IClearcutLoggerService");
    }

    public final void logEvent(LogRequest logEventParcelable, zze eventData)
            throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        ParcelUtil.writeParcelable(parcel, logEventParcelable);
        if (eventData == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            eventData.writeToParcel(parcel, 0);
        }
        try
        {
            // Flag 1 is FLAG_ONEWAY, so the call does not wait and needs no reply parcel; the
            // finally block recycles the request parcel in every case.
            this.binder.transact(1, parcel, null, 1);
            return;
        }
        finally
        {
            parcel.recycle();
        }
    }
}
