/*
 * Client-side proxy that turns each measurement-service call into one binder transaction on the
 * wrapped IBinder, under the interface descriptor given to BinderProxy. Each method writes its
 * arguments into a fresh request parcel in a fixed order and sends it with a fixed transaction
 * code. The receiving side reads them in the same order, so neither the order nor the code can
 * change on one side alone. Methods with a result read it from the reply parcel and then recycle
 * the reply; the others go through transactNoResult and read nothing back. Every method declares
 * RemoteException for a failed transaction.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.List;

public final class MeasurementServiceProxy extends BinderProxy implements ConditionalPropertiesStub {

    public MeasurementServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final String getAppInstanceId(zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, zzn);
        // Code 11; the reply holds a single string, which is read before the parcel is recycled.
        Parcel reply = transactForReply(11, data);
        String string = reply.readString();
        reply.recycle();
        return string;
    }

    @Override
    public final List<zzq> getConditionalUserProperties(String str, String str2, zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeString(str);
        data.writeString(str2);
        ParcelHelper.writeParcelable(data, zzn);
        // Code 16 sends two strings and then the parcelable; the reply is a typed list built with
        // zzq.CREATOR.
        Parcel reply = transactForReply(16, data);
        List<zzq> result = reply.createTypedArrayList(zzq.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final List<zzq> getConditionalUserPropertiesForApp(String packageName, String origin, String name) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeString(packageName);
        data.writeString(origin);
        data.writeString(name);
        // Code 17 uses the same reply format as code 16 but is keyed by three strings and sends no
        // parcelable.
        Parcel reply = transactForReply(17, data);
        List<zzq> result = reply.createTypedArrayList(zzq.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final List<zzjn> getUserProperties(String packageName, String origin, String name, boolean includeInternal) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeString(packageName);
        data.writeString(origin);
        data.writeString(name);
        // Code 15; the boolean is written through ParcelHelper after the three strings, and the
        // reply is a list built with zzjn.CREATOR.
        ParcelHelper.writeBoolean(data, includeInternal);
        Parcel reply = transactForReply(15, data);
        List<zzjn> result = reply.createTypedArrayList(zzjn.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final List<zzjn> getUserPropertiesForApp(String packageName, String origin, boolean includeInternal, zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeString(packageName);
        data.writeString(origin);
        // Code 14; here the boolean comes before the parcelable, an order the receiving side must
        // match.
        ParcelHelper.writeBoolean(data, includeInternal);
        ParcelHelper.writeParcelable(data, zzn);
        Parcel reply = transactForReply(14, data);
        List<zzjn> result = reply.createTypedArrayList(zzjn.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final void setConditionalEvent(long timestamp, String origin, String name, String value) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeLong(timestamp);
        data.writeString(origin);
        data.writeString(name);
        data.writeString(value);
        // Code 10 sends the long first, then three strings, and reads no reply.
        transactNoResult(10, data);
    }

    @Override
    public final void logEvent(zzai event, zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, event);
        ParcelHelper.writeParcelable(data, zzn);
        // Code 1 sends the event and then the parcelable; code 5 below sends the same event with
        // two strings instead.
        transactNoResult(1, data);
    }

    @Override
    public final void logEventForApp(zzai event, String origin, String name) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, event);
        data.writeString(origin);
        data.writeString(name);
        transactNoResult(5, data);
    }

    @Override public final void setUserProperty(zzjn property, zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, property);
        ParcelHelper.writeParcelable(data, zzn);
        // Code 2 sends the property first, then the parcelable.
        transactNoResult(2, data);
    }

    @Override
    public final void clearConditionalUserProperty(zzq property) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, property);
        // Code 13 carries only the property; code 12 below adds the parcelable after it.
        transactNoResult(13, data);
    }

    @Override
    public final void addConditionalUserProperty(zzq property, zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, property);
        ParcelHelper.writeParcelable(data, zzn);
        transactNoResult(12, data);
    }

    @Override
    public final byte[] getEventBytes(zzai event, String origin) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, event);
        data.writeString(origin);
        Parcel reply = transactForReply(9, data);
        // Code 9; the reply is read as a byte array.
        byte[] result = reply.createByteArray();
        reply.recycle();
        return result;
    }

    @Override
    public final void resetAnalyticsData(zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, zzn);
        // Codes 18, 6 and 4 each send only the parcelable and read no reply, so only the code
        // tells them apart.
        transactNoResult(18, data);
    }

    @Override
    public final void disableAnalytics(zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, zzn);
        transactNoResult(6, data);
    }

    @Override
    public final void registerApp(zzn zzn) throws RemoteException {
        Parcel data = newRequestParcel();
        ParcelHelper.writeParcelable(data, zzn);
        transactNoResult(4, data);
    }
}
