/*
 * Server side of a Binder interface for measurement calls. Each transaction code reads its
 * arguments from the data parcel and forwards them to the delegate of the owning
 * MeasurementProxyImpl's sdk, then writes any result to the reply. The descriptor string passed to
 * the base class names the interface. Arguments are read in a fixed order for each code, and that
 * order must match the order the calling side writes them.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public abstract class AppMeasurementProxyStub extends BinderStubBase implements BinderCallbacks {
   public AppMeasurementProxyStub() {
      super("com.google.android.gms.ads.measurement.IAppMeasurementProxy");
   }

   @Override
   public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
      // Codes 1 and 2 make the same call with a typed Bundle. Only code 2 passes true and sends
      // the returned Bundle back.
      case 1: {
         ((MeasurementProxyImpl)this).sdk.delegate.performAction(ParcelUtils.readTyped(data, Bundle.CREATOR), false);
         reply.writeNoException();
         break;
      }
      case 2: {
         Bundle result = ((MeasurementProxyImpl)this).sdk.delegate.performAction(ParcelUtils.readTyped(data, Bundle.CREATOR), true);
         reply.writeNoException();
         ParcelUtils.writeParcelable(reply, result);
         break;
      }
      case 3: {
         String origin = data.readString();
         String name = data.readString();
         ((MeasurementProxyImpl)this).sdk.delegate.logEvent(origin, name, ParcelUtils.readTyped(data, Bundle.CREATOR));
         reply.writeNoException();
         break;
      }
      case 4: {
         String origin = data.readString();
         String name = data.readString();
         // The value arrives as a wrapped object. A null binder gives a null handle and so a null
         // property value.
         IObjectWrapper handle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
         MeasurementSdk sdk = ((MeasurementProxyImpl)this).sdk;
         Object value = handle != null ? ObjectWrapper.unwrap(handle) : null;
         sdk.delegate.setUserProperty(origin, name, value);
         reply.writeNoException();
         break;
      }
      case 5: {
         String origin = data.readString();
         String name = data.readString();
         // Code 5 replies with the property map through writeMap, so the caller has to read it
         // with the matching map reader.
         boolean includeInternal = ParcelUtils.readBoolean(data);
         Map<String, Object> properties = ((MeasurementProxyImpl)this).sdk.delegate.getUserProperties(origin, name, includeInternal);
         reply.writeNoException();
         reply.writeMap(properties);
         break;
      }
      case 6: {
         String origin = data.readString();
         int maxProperties = ((MeasurementProxyImpl)this).sdk.delegate.getMaxUserProperties(origin);
         reply.writeNoException();
         reply.writeInt(maxProperties);
         break;
      }
      case 7: {
         ((MeasurementProxyImpl)this).sdk.delegate.setConditionalUserProperty(ParcelUtils.readTyped(data, Bundle.CREATOR));
         reply.writeNoException();
         break;
      }
      case 8: {
         String first = data.readString();
         String second = data.readString();
         ((MeasurementProxyImpl)this).sdk.delegate.clearConditionalUserProperty(first, second, ParcelUtils.readTyped(data, Bundle.CREATOR));
         reply.writeNoException();
         break;
      }
      case 9: {
         String origin = data.readString();
         String name = data.readString();
         List<Bundle> properties = ((MeasurementProxyImpl)this).sdk.delegate.getConditionalUserProperties(origin, name);
         reply.writeNoException();
         reply.writeList(properties);
         break;
      }
      // Codes 10, 11, 16 and 17 take no arguments and each reply with one string. Code 12 replies
      // with a long and code 6 with an int.
      case 10: {
         String result = ((MeasurementProxyImpl)this).sdk.delegate.getAppInstanceId();
         reply.writeNoException();
         reply.writeString(result);
         break;
      }
      case 11: {
         String result = ((MeasurementProxyImpl)this).sdk.delegate.getGmpAppId();
         reply.writeNoException();
         reply.writeString(result);
         break;
      }
      case 12: {
         long eventId = ((MeasurementProxyImpl)this).sdk.delegate.generateEventId();
         reply.writeNoException();
         reply.writeLong(eventId);
         break;
      }
      case 13: {
         String adUnitId = data.readString();
         ((MeasurementProxyImpl)this).sdk.delegate.beginAdUnitExposure(adUnitId);
         reply.writeNoException();
         break;
      }
      case 14: {
         String adUnitId = data.readString();
         ((MeasurementProxyImpl)this).sdk.delegate.endAdUnitExposure(adUnitId);
         reply.writeNoException();
         break;
      }
      case 15: {
         // Here the wrapped object comes before the two strings. The unwrapped value is cast to
         // Activity, so a wrapper holding anything else throws ClassCastException.
         IObjectWrapper handle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
         String screenName = data.readString();
         String screenClass = data.readString();
         MeasurementSdk sdk = ((MeasurementProxyImpl)this).sdk;
         Activity activity;
         if(handle == null) {
            activity = null;
         } else {
            activity = (Activity)ObjectWrapper.unwrap(handle);
         }

         sdk.delegate.setCurrentScreen(activity, screenName, screenClass);
         reply.writeNoException();
         break;
      }
      case 16: {
         String result = ((MeasurementProxyImpl)this).sdk.delegate.getCurrentScreenName();
         reply.writeNoException();
         reply.writeString(result);
         break;
      }
      case 17: {
         String result = ((MeasurementProxyImpl)this).sdk.delegate.getCurrentScreenClass();
         reply.writeNoException();
         reply.writeString(result);
         break;
      }
      case 18: {
         // Code 18 reads the delegate's appIdOrigin field directly instead of calling a method. A
         // null string is still written, since writeString accepts null.
         String result = ((MeasurementProxyImpl)this).sdk.delegate.appIdOrigin;
         reply.writeNoException();
         reply.writeString(result);
         break;
      }
      default:
         return false;
      }

      return true;
   }
}
