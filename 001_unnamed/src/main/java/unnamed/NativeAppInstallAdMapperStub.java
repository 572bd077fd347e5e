/*
 * Serves the remote native app-install ad mapper interface over Binder, answering each transaction
 * code from the adapter controller's fields and callbacks. dispatchTransaction casts this to
 * NativeAppInstallAdMapperAdapter, so any other subclass would throw ClassCastException on every
 * handled code. Getter codes write the no-exception header and then one value. Lifecycle codes
 * read wrapped handles from the request and call the matching controller method, and unknown codes
 * return false.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class NativeAppInstallAdMapperStub extends BinderStubBase implements BinderInterface {
    public NativeAppInstallAdMapperStub() {
        super("com.google.android.gms.ads.internal.mediation.client.INativeAppInstallAdMapper");
    }

    @Override
    public final boolean dispatchTransaction(int transactionCode, Parcel in, Parcel out, int flags) throws RemoteException {
        // Each code and its reply layout form a contract with the calling side, so a case must
        // keep its code and the order and types of what it reads and writes.
        switch (transactionCode) {
            case 2:
                String headline = ((NativeAppInstallAdMapperAdapter) this).controller.headline;
                // writeNoException goes first in every reply because the caller reads the
                // exception header before the value, as in the standard AIDL reply layout.
                out.writeNoException();
                out.writeString(headline);
                return true;
            case 3:
                List<AdAssets.Image> images = ((NativeAppInstallAdMapperAdapter) this).controller.images;
                ArrayList<ParcelableAdImage> parcelImages;
                // A null image list is sent as a null list, which the reader can tell apart from
                // an empty one.
                if (images != null) {
                    parcelImages = new ArrayList<>();
                    for (Object image : images) {
                        // Each image must be an AdImage; any other AdAssets.Image implementation
                        // throws ClassCastException here.
                        AdImage adImage = (AdImage) image;
                        parcelImages.add(new ParcelableAdImage(adImage.drawable, adImage.uri, adImage.scale, adImage.width, adImage.height));
                    }
                } else {
                    parcelImages = null;
                }
                out.writeNoException();
                out.writeList(parcelImages);
                return true;
            case 4:
                String body = ((NativeAppInstallAdMapperAdapter) this).controller.body;
                out.writeNoException();
                out.writeString(body);
                return true;
            case 5:
                AdAssets.Image icon = ((NativeAppInstallAdMapperAdapter) this).controller.icon;
                ParcelableAdImage parcelIcon;
                if (icon != null) {
                    AdImage iconImage = (AdImage) icon;
                    parcelIcon = new ParcelableAdImage(iconImage.drawable, iconImage.uri, iconImage.scale, iconImage.width, iconImage.height);
                } else {
                    parcelIcon = null;
                }
                out.writeNoException();
                ParcelUtils.writeParcelable(out, parcelIcon);
                return true;
            case 6:
                String callToAction = ((NativeAppInstallAdMapperAdapter) this).controller.callToAction;
                out.writeNoException();
                out.writeString(callToAction);
                return true;
            case 7:
                double starRating = ((NativeAppInstallAdMapperAdapter) this).controller.starRating;
                out.writeNoException();
                out.writeDouble(starRating);
                return true;
            case 8:
                String store = ((NativeAppInstallAdMapperAdapter) this).controller.store;
                out.writeNoException();
                out.writeString(store);
                return true;
            case 9:
                String price = ((NativeAppInstallAdMapperAdapter) this).controller.price;
                out.writeNoException();
                out.writeString(price);
                return true;
            case 10:
                ((NativeAppInstallAdMapperAdapter) this).controller.onStart();
                out.writeNoException();
                return true;
            case 11:
                IObjectWrapper createHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
                LegacyNativeAdMapper createController = ((NativeAppInstallAdMapperAdapter) this).controller;
                View createView = (View) ObjectWrapper.unwrap(createHandle);
                createController.onCreate();
                out.writeNoException();
                return true;
            case 12:
                IObjectWrapper contentHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
                ((NativeAppInstallAdMapperAdapter) this).controller.setContentView((View) ObjectWrapper.unwrap(contentHandle));
                out.writeNoException();
                return true;
            case 13:
                boolean attached = ((NativeAppInstallAdMapperAdapter) this).controller.attached;
                out.writeNoException();
                ParcelUtils.writeBoolean(out, attached);
                return true;
            case 14:
                boolean visible = ((NativeAppInstallAdMapperAdapter) this).controller.visible;
                out.writeNoException();
                ParcelUtils.writeBoolean(out, visible);
                return true;
            case 15:
                Bundle state = ((NativeAppInstallAdMapperAdapter) this).controller.getState();
                out.writeNoException();
                ParcelUtils.writeParcelable(out, state);
                return true;
            case 16:
                IObjectWrapper destroyHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
                LegacyNativeAdMapper destroyController = ((NativeAppInstallAdMapperAdapter) this).controller;
                View destroyView = (View) ObjectWrapper.unwrap(destroyHandle);
                destroyController.onDestroy();
                out.writeNoException();
                return true;
            case 17:
                VideoController presenter = ((NativeAppInstallAdMapperAdapter) this).controller.presenter;
                IInterface remotePresenter;
                if (presenter != null) {
                    // getValue supplies the IInterface sent for the video controller; without a
                    // controller, null is sent.
                    remotePresenter = presenter.getValue();
                } else {
                    remotePresenter = null;
                }
                out.writeNoException();
                ParcelUtils.writeInterface(out, remotePresenter);
                return true;
            case 18:
                View contentView = ((NativeAppInstallAdMapperAdapter) this).controller.getContentView();
                IObjectWrapper contentWrapper;
                // The view is sent wrapped in an ObjectWrapper; a null view is sent as null.
                if (contentView != null) {
                    contentWrapper = ObjectWrapper.wrap(contentView);
                } else {
                    contentWrapper = null;
                }
                out.writeNoException();
                ParcelUtils.writeInterface(out, contentWrapper);
                return true;
            case 19:
                NativeAppInstallAdMapperAdapter mapperForCode19 = (NativeAppInstallAdMapperAdapter) this;
                out.writeNoException();
                // Codes 19 and 21 read nothing from the request and always answer with a null
                // interface.
                ParcelUtils.writeInterface(out, (IInterface) null);
                return true;
            case 20:
                View hostView = ((NativeAppInstallAdMapperAdapter) this).controller.getHostView();
                IObjectWrapper hostWrapper;
                if (hostView != null) {
                    hostWrapper = ObjectWrapper.wrap(hostView);
                } else {
                    hostWrapper = null;
                }
                out.writeNoException();
                ParcelUtils.writeInterface(out, hostWrapper);
                return true;
            case 21:
                NativeAppInstallAdMapperAdapter mapperForCode21 = (NativeAppInstallAdMapperAdapter) this;
                out.writeNoException();
                ParcelUtils.writeInterface(out, (IInterface) null);
                return true;
            case 22:
                // Three handles are read in the order the caller writes them: a view first, then
                // two maps.
                IObjectWrapper stopViewHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
                IObjectWrapper firstMapHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
                IObjectWrapper secondMapHandle = IObjectWrapper.Stub.asInterface(in.readStrongBinder());
                NativeAppInstallAdMapperAdapter mapperForCode22 = (NativeAppInstallAdMapperAdapter) this;
                // Both maps are cast to HashMap, so the caller must wrap HashMap instances or
                // ClassCastException follows.
                HashMap firstViews = (HashMap) ObjectWrapper.unwrap(firstMapHandle);
                HashMap secondViews = (HashMap) ObjectWrapper.unwrap(secondMapHandle);
                LegacyNativeAdMapper stopController = mapperForCode22.controller;
                View stopView = (View) ObjectWrapper.unwrap(stopViewHandle);
                stopController.onStop();
                out.writeNoException();
                return true;
            default:
                // Unrecognised codes return false so the caller of dispatchTransaction can treat
                // them as unhandled.
                return false;
        }
    }
}
