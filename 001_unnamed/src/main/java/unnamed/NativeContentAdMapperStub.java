/*
 * Serves the native content ad mapper Binder interface by answering each transaction code from the
 * ModuleHolder's dependency controller. Getter codes read a field or call a getter and write the
 * result back. Lifecycle codes call onStart, onCreate, onDestroy or onStop, and code 10 sets the
 * content view from a wrapped View. Views, images and other objects cross the boundary as
 * IObjectWrapper or interface binders, and the caller must write arguments in the order each case
 * reads them.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;

import com.google.android.gms.dynamic.IObjectWrapper;

import android.media.RemoteController;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class NativeContentAdMapperStub extends BinderStubBase implements ContentAdMapper {
    public NativeContentAdMapperStub() {
        super("com.google.android.gms.ads.internal.mediation.client.INativeContentAdMapper");
    }

    /**
     * Every handled case casts this to ModuleHolder, so a concrete subclass that is not a
     * ModuleHolder throws ClassCastException on any known code. Each case writes writeNoException
     * before its result because the caller reads the exception header first. Returning true marks
     * the call as answered.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Both stay null unless a case fills them, so an absent image list or view is sent as
        // null.
        List list = null;
        IObjectWrapper wrappedView = null;
        switch (code) {
            case 2: {
                String headline = ((ModuleHolder) this).dependency.headline;
                reply.writeNoException();
                reply.writeString(headline);
                break;
            }
            case 3: {
                List<AdAssets.Image> images = ((ModuleHolder) this).dependency.images;
                // A null image list is written as a null list. Otherwise each asset is copied, in
                // order, into a RemoteImage carrying its drawable, uri, scale, width and height.
                if (images != null) {
                    list = new ArrayList();
                    for (AdAssets.Image image : images) {
                        ImageAsset asset = (ImageAsset) image;
                        list.add(new RemoteImage(asset.drawable, asset.uri, asset.scale, asset.width, asset.height));
                    }
                }
                reply.writeNoException();
                reply.writeList(list);
                break;
            }
            case 4: {
                String body = ((ModuleHolder) this).dependency.body;
                reply.writeNoException();
                reply.writeString(body);
                break;
            }
            case 5: {
                AdAssets.Image logo = ((ModuleHolder) this).dependency.logo;
                ImageAsset asset = (ImageAsset) logo;
                // A missing logo becomes a null interface binder; casting a null logo to
                // ImageAsset does not throw.
                RemoteImage remoteLogo = logo != null ? new RemoteImage(asset.drawable, asset.uri, asset.scale, asset.width, asset.height) : null;
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, remoteLogo);
                break;
            }
            case 6: {
                String callToAction = ((ModuleHolder) this).dependency.callToAction;
                reply.writeNoException();
                reply.writeString(callToAction);
                break;
            }
            case 7: {
                String advertiser = ((ModuleHolder) this).dependency.advertiser;
                reply.writeNoException();
                reply.writeString(advertiser);
                break;
            }
            // Takes no arguments and writes only the exception header.
            case 8: {
                ((ModuleHolder) this).dependency.onStart();
                reply.writeNoException();
                break;
            }
            case 9: {
                // Consumes one strong binder from the parcel, so the caller must send exactly one
                // wrapped object for this code.
                IObjectWrapper handle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ViewController controller = ((ModuleHolder) this).dependency;
                View view = (View) ObjectWrapper.unwrap(handle);
                controller.onCreate();
                reply.writeNoException();
                break;
            }
            case 10: {
                IObjectWrapper handle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ((ModuleHolder) this).dependency.setContentView((View) ObjectWrapper.unwrap(handle));
                reply.writeNoException();
                break;
            }
            // Codes 11 and 12 send the controller's attached and visible flags as booleans.
            case 11: {
                boolean attached = ((ModuleHolder) this).dependency.attached;
                reply.writeNoException();
                ParcelUtils.writeBoolean(reply, attached);
                break;
            }
            case 12: {
                boolean visible = ((ModuleHolder) this).dependency.visible;
                reply.writeNoException();
                ParcelUtils.writeBoolean(reply, visible);
                break;
            }
            case 13: {
                // Sends the controller's state Bundle as a Parcelable.
                Bundle state = ((ModuleHolder) this).dependency.getState();
                reply.writeNoException();
                ParcelUtils.writeParcelable(reply, state);
                break;
            }
            case 14: {
                IObjectWrapper handle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ViewController controller = ((ModuleHolder) this).dependency;
                View view = (View) ObjectWrapper.unwrap(handle);
                controller.onDestroy();
                reply.writeNoException();
                break;
            }
            case 15: {
                View contentView = ((ModuleHolder) this).dependency.getContentView();
                // A null content view yields a null interface, because only a non-null view is
                // wrapped.
                if (contentView != null) {
                    wrappedView = ObjectWrapper.wrap(contentView);
                }
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, wrappedView);
                break;
            }
            case 16: {
                ResultHolder holder = ((ModuleHolder) this).dependency.resultHolder;
                // With no result holder, the reply carries a null interface instead of failing.
                RemoteController value = holder != null ? holder.getValue() : null;
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, value);
                break;
            }
            // Codes 19 and 21 read no arguments and always answer with a null interface.
            case 19: {
                ModuleHolder moduleHolder = (ModuleHolder) this;
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, (IInterface) null);
                break;
            }
            case 20: {
                View hostView = ((ModuleHolder) this).dependency.getHostView();
                if (hostView != null) {
                    wrappedView = ObjectWrapper.wrap(hostView);
                }
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, wrappedView);
                break;
            }
            case 21: {
                ModuleHolder moduleHolder = (ModuleHolder) this;
                reply.writeNoException();
                ParcelUtils.writeInterface(reply, (IInterface) null);
                break;
            }
            case 22: {
                // Reads three binders in order, a View and then two HashMaps; the caller must
                // write them in that order, or the casts fail.
                IObjectWrapper viewHandle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IObjectWrapper firstMapHandle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IObjectWrapper secondMapHandle = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
                ModuleHolder moduleHolder = (ModuleHolder) this;
                HashMap firstMap = (HashMap) ObjectWrapper.unwrap(firstMapHandle);
                HashMap secondMap = (HashMap) ObjectWrapper.unwrap(secondMapHandle);
                ViewController controller = moduleHolder.dependency;
                View view = (View) ObjectWrapper.unwrap(viewHandle);
                controller.onStop();
                reply.writeNoException();
                break;
            }
            // Codes 1, 17 and 18 and any other unlisted code return false, so onTransact reports
            // the call as unhandled.
            default: {
                return false;
            }
        }
        return true;
    }
}
