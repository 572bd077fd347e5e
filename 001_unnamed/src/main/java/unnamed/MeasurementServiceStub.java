/*
 * Decodes incoming binder transactions for the measurement service and sends each code to a method
 * on the concrete Owner. Each case reads its arguments from the parcel in a fixed order and calls
 * the matching Owner method. It then writes an exception-free header, followed by any result.
 * Unknown codes, including 3 and 8, return false. Code 7 also runs a user-attribute query on the
 * owner's executor and filters out reserved names. Every case casts this to Owner, so the concrete
 * instance must be an Owner.
 */
package unnamed;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzai;
import com.google.android.gms.measurement.internal.zzjn;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzq;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public abstract class MeasurementServiceStub extends BinderStubBase implements AppInstanceIdService {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Used only by code 7, to hold the filtered attributes.
        List<zzjn> list;
        // Set from the parcel in code 7 to keep reserved attribute names as well.
        boolean flag = false;
        // Each case reads arguments in the order the caller wrote them; reordering the reads would
        // assign values to the wrong parameters.
        switch (code) {
            case 1:
                ((Owner) this).logEvent(ParcelHelper.readParcelable(data, zzai.CREATOR), ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 2:
                ((Owner) this).setUserAttribute(ParcelHelper.readParcelable(data, zzjn.CREATOR), ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 4:
                ((Owner) this).registerApp(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 5:
                ((Owner) this).logEventFrom(ParcelHelper.readParcelable(data, zzai.CREATOR), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 6:
                ((Owner) this).unregisterApp(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 7:
                zzn appInfo = ParcelHelper.readParcelable(data, zzn.CREATOR);
                // Any non-zero int counts as true.
                if (data.readInt() != 0) {
                    flag = true;
                }
                Owner owner = (Owner) this;
                // prepareApp is called before the query is submitted to the executor.
                owner.prepareApp(appInfo);
                Future future = owner.appContext.getExecutor().submit(new GetUserAttributesCallable(owner, appInfo));
                try {
                    // Blocks the binder thread until the executor finishes the query.
                    List<UserAttribute> attributes = (List) future.get();
                    list = new ArrayList<>(attributes.size());
                    for (UserAttribute attribute : attributes) {
                        // Without the flag, names that BundleConverter.isReservedName accepts are
                        // dropped. For example, with the flag at 0, three attributes of which one
                        // is reserved give two entries.
                        if (flag || !BundleConverter.isReservedName(attribute.name)) {
                            list.add(new zzjn(attribute));
                        }
                    }
                } catch (InterruptedException | ExecutionException e) {
                    owner.appContext.getLogger().error.log("Failed to get user attributes. appId", MeasurementLogger.format(appInfo.a), e);
                    // On failure the reply still reports success, and a null typed list is
                    // written.
                    list = null;
                }
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            case 9:
                byte[] eventBytes = ((Owner) this).getEventBytes(ParcelHelper.readParcelable(data, zzai.CREATOR), data.readString());
                reply.writeNoException();
                reply.writeByteArray(eventBytes);
                return true;
            case 10:
                ((Owner) this).recordEventTime(data.readLong(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 11:
                String appInstanceId = ((Owner) this).getAppInstanceId(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            case 12:
                ((Owner) this).addConditionalProperty(ParcelHelper.readParcelable(data, zzq.CREATOR), ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            case 13:
                ((Owner) this).clearConditionalProperty(ParcelHelper.readParcelable(data, zzq.CREATOR));
                reply.writeNoException();
                return true;
            case 14:
                String readString = data.readString();
                String readString2 = data.readString();
                // The boolean sits between the two strings and the app-info parcelable, matching
                // the caller's write order.
                boolean readBoolean = ParcelHelper.readBoolean(data);
                List userProperties = ((Owner) this).getUserProperties(readString, readString2, readBoolean, ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(userProperties);
                return true;
            case 15:
                // Java evaluates arguments left to right, so the three strings are read before the
                // boolean.
                List userPropertiesByOrigin = ((Owner) this).getUserPropertiesByOrigin(data.readString(), data.readString(), data.readString(), ParcelHelper.readBoolean(data));
                reply.writeNoException();
                reply.writeTypedList(userPropertiesByOrigin);
                return true;
            case 16:
                List conditionalProperties = ((Owner) this).getConditionalProperties(data.readString(), data.readString(), ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(conditionalProperties);
                return true;
            case 17:
                List conditionalPropertiesInApp = ((Owner) this).getConditionalPropertiesInApp(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(conditionalPropertiesInApp);
                return true;
            case 18:
                ((Owner) this).resetAppData(ParcelHelper.readParcelable(data, zzn.CREATOR));
                reply.writeNoException();
                return true;
            // Returning false tells the caller this code was not handled.
            default:
                return false;
        }
    }
}
