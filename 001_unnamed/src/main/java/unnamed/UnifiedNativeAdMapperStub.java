/*
 * Answers binder transactions for a native ad mapper, dispatched by transaction code. Most cases
 * read one value from the mapper of the NativeAdMapperAdapter subclass and write it to the reply.
 * Each handled case writes the no-exception marker before any payload. Images are copied into
 * ParcelableAdImage values, and views and objects are wrapped with ObjectWrapper so they can go
 * into the reply. Codes 19 to 22 forward lifecycle and view-tracking calls, and unhandled codes
 * return false.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class UnifiedNativeAdMapperStub extends BinderStubBase implements UnifiedNativeAdMapperInterface {
	public UnifiedNativeAdMapperStub() {
		// Passes the IUnifiedNativeAdMapper descriptor string to the base constructor.
		super("com.google.android.gms.ads.internal.mediation.client.IUnifiedNativeAdMapper");
	}

	@Override
	public final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) throws RemoteException {
		IInterface nullInterface = null;
		switch (code) {
		case 2:
			// Every case casts this to NativeAdMapperAdapter, so any other subclass gets a
			// ClassCastException here.
			String adUnitId = ((NativeAdMapperAdapter) this).mapper.adUnitId;
			out.writeNoException();
			out.writeString(adUnitId);
			return true;
		case 3:
			List<AdAssets.Image> adsList = ((NativeAdMapperAdapter) this).mapper.adsList;
			List<ParcelableAdImage> cList = new ArrayList<>();

			// A null image list is written as an empty list, not as null.
			if (adsList != null) {
				for (AdAssets.Image item : adsList) {
					// Each entry must be an AdImage. Its drawable, URI, scale and size are copied
					// into the parcelable form.
					AdImage image = (AdImage) item;
					cList.add(new ParcelableAdImage(image.drawable, image.uri, image.scale, image.width, image.height));
				}
			}

			out.writeNoException();
			out.writeList(cList);
			return true;
		case 4:
			String adType = ((NativeAdMapperAdapter) this).mapper.adType;
			out.writeNoException();
			out.writeString(adType);
			return true;
		case 5:
			AdAssets.Image icon = ((NativeAdMapperAdapter) this).mapper.icon;
			ParcelableAdImage c_icon = null;

			if (icon != null) {
				AdImage image = (AdImage) icon;
				// When there is no icon, c_icon stays null and is passed on as null.
				c_icon = new ParcelableAdImage(image.drawable, image.uri, image.scale, image.width, image.height);
			}

			out.writeNoException();
			ParcelUtils.writeParcelable(out, c_icon);
			return true;
		case 6:
			String placement = ((NativeAdMapperAdapter) this).mapper.placement;
			out.writeNoException();
			out.writeString(placement);
			return true;
		case 7:
			String headline = ((NativeAdMapperAdapter) this).mapper.headline;
			out.writeNoException();
			out.writeString(headline);
			return true;
		case 8: {
			NativeAdMapperAdapter adapter = (NativeAdMapperAdapter) this;
			// A missing price is sent as -1.0, so the reply always carries a double.
			double price = adapter.mapper.getPrice() != null ? adapter.mapper.getPrice().doubleValue() : -1.0;
			out.writeNoException();
			out.writeDouble(price);
			return true;
		}
		case 9:
			String body = ((NativeAdMapperAdapter) this).mapper.body;
			out.writeNoException();
			out.writeString(body);
			return true;
		case 10:
			String callToAction = ((NativeAdMapperAdapter) this).mapper.callToAction;
			out.writeNoException();
			out.writeString(callToAction);
			return true;
		case 11: {
			NativeAdMapperAdapter adapter = (NativeAdMapperAdapter) this;
			IInterface mediaContent = adapter.mapper.getMediaContent() != null
					? adapter.mapper.getMediaContent().getInterface() : nullInterface;
			out.writeNoException();
			ParcelUtils.writeInterface(out, mediaContent);
			return true;
		}
		case 12:
			out.writeNoException();
			// Code 12 always replies with a null interface.
			ParcelUtils.writeInterface(out, (IInterface) null);
			return true;
		case 13:
			View adChoicesContent = ((NativeAdMapperAdapter) this).mapper.adChoicesContent;
			IObjectWrapper adChoicesWrapper = null;

			if (adChoicesContent != null) {
				// ObjectWrapper.wrap turns the view into an IObjectWrapper that can be written to
				// the reply. A null view is written as null.
				adChoicesWrapper = ObjectWrapper.wrap(adChoicesContent);
			}

			out.writeNoException();
			ParcelUtils.writeInterface(out, adChoicesWrapper);
			return true;
		case 14:
			View mediaView = ((NativeAdMapperAdapter) this).mapper.mediaView;
			IObjectWrapper mediaViewWrapper = null;

			if (mediaView != null) {
				mediaViewWrapper = ObjectWrapper.wrap(mediaView);
			}

			out.writeNoException();
			ParcelUtils.writeInterface(out, mediaViewWrapper);
			return true;
		case 15:
			Object nativeAd = ((NativeAdMapperAdapter) this).mapper.nativeAd;
			IObjectWrapper nativeAdWrapper = null;

			if (nativeAd != null) {
				nativeAdWrapper = ObjectWrapper.wrap(nativeAd);
			}

			out.writeNoException();
			ParcelUtils.writeInterface(out, nativeAdWrapper);
			return true;
		case 16:
			Bundle extras = ((NativeAdMapperAdapter) this).mapper.extras;
			out.writeNoException();
			ParcelUtils.writeParcelable(out, extras);
			return true;
		case 17:
			boolean isMuted = ((NativeAdMapperAdapter) this).mapper.isMuted();
			out.writeNoException();
			ParcelUtils.writeBoolean(out, isMuted);
			return true;
		case 18:
			boolean isClickable = ((NativeAdMapperAdapter) this).mapper.isClickable();
			out.writeNoException();
			ParcelUtils.writeBoolean(out, isClickable);
			return true;
		case 19:
			((NativeAdMapperAdapter) this).mapper.onPause();
			// Code 19 replies with the no-exception marker and no payload.
			out.writeNoException();
			return true;
		case 20: {
			// Code 20 reads one binder argument from the request before calling onDestroy.
			IObjectWrapper handle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
			NativeAdMapper mapper = ((NativeAdMapperAdapter) this).mapper;
			View view = (View) ObjectWrapper.unwrap(handle);
			mapper.onDestroy();
			out.writeNoException();
			return true;
		}
		case 21: {
			// The handles are read in order: the view, then the two maps. The sender must write
			// them in that same order.
			IObjectWrapper viewHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
			IObjectWrapper firstMapHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
			IObjectWrapper secondMapHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
			NativeAdMapperAdapter adapter = (NativeAdMapperAdapter) this;
			HashMap firstMap = (HashMap) ObjectWrapper.unwrap(firstMapHandle);
			HashMap secondMap = (HashMap) ObjectWrapper.unwrap(secondMapHandle);
			// Both maps are unwrapped and cast to HashMap, so a wrapper around any other type
			// throws ClassCastException.
			adapter.mapper.trackViews((View) ObjectWrapper.unwrap(viewHandle), firstMap, secondMap);
			out.writeNoException();
			return true;
		}
		case 22: {
			IObjectWrapper handle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
			NativeAdMapper mapper = ((NativeAdMapperAdapter) this).mapper;
			View view = (View) ObjectWrapper.unwrap(handle);
			mapper.onResume();
			out.writeNoException();
			return true;
		}
		case 23:
			out.writeNoException();
			// Code 23 always replies 0.0.
			out.writeFloat(0.0F);
			return true;
		default:
			// An unhandled code returns false and writes nothing to the reply.
			return false;
		}
	}
}
