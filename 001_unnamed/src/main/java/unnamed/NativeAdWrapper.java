/*
 * Adapts a remote native ad binder to NativeAdModel. The constructor fetches the image list, the
 * entry list and the icon over binder transactions and keeps them in fields. Each text or value
 * getter makes its own transaction, and on RemoteException logs the error and returns null. A
 * failed fetch in the constructor is logged and leaves that field empty or null while the later
 * fetches still run. getImageUrl and getIconUrl read the kept AdImage objects, and release clears
 * the kept lists.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.ArrayList;
import java.util.List;

@KeepAnnotation
public final class NativeAdWrapper extends NativeAdModel {
    public final RemoteNativeAd delegate;
    public final List<AdAssets.Image> images;
    public final AdVideoController mediaController;
    public final List<StringParcelReader> adapters;
    public final AdImage icon;

    public NativeAdWrapper(RemoteNativeAd delegate) {
        this.images = new ArrayList<>();
        this.mediaController = new AdVideoController();
        this.adapters = new ArrayList<>();
        this.delegate = delegate;
        AdImage iconImage = null;

        try {
            // The delegate must actually be a RemoteNativeAdProxy, since every call here casts it.
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(3, proxy.obtainData());
            List list = ParcelUtils.readList(reply);
            // The reply parcel is recycled once its list has been read.
            reply.recycle();
            if (list != null) {
                for (Object item : list) {
                    RemoteAdImage image;
                    if (item instanceof IBinder) {
                        IBinder binder = (IBinder) item;
                        if (binder != null) {
                            // In the same process queryLocalInterface returns the local object
                            // directly; otherwise the binder is wrapped in a proxy that makes
                            // remote calls.
                            IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
                            if (local instanceof RemoteAdImage) {
                                image = (RemoteAdImage) local;
                            } else {
                                image = new RemoteAdImageProxy(binder);
                            }
                        } else {
                            image = null;
                        }
                    } else {
                        image = null;
                    }

                    // Items that are not binders become null here and are skipped, so the list
                    // holds only valid images.
                    if (image != null) {
                        this.images.add(new AdImage(image));
                    }
                }
            }
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }

        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(23, proxy.obtainData());
            List list = ParcelUtils.readList(reply);
            reply.recycle();
            if (list != null) {
                for (Object item : list) {
                    RemoteAdEntry entry;
                    if (item instanceof IBinder) {
                        entry = RemoteAdEntryStub.asInterface((IBinder) item);
                    } else {
                        entry = null;
                    }

                    if (entry != null) {
                        // Each entry is wrapped in a StringParcelReader, and non-binder items are
                        // skipped.
                        this.adapters.add(new StringParcelReader(entry));
                    }
                }
            }
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }

        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(5, proxy.obtainData());
            IBinder binder = reply.readStrongBinder();
            RemoteAdImage image;
            // A null binder in the reply means the ad has no icon, and icon stays null.
            if (binder == null) {
                image = null;
            } else {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
                if (local instanceof RemoteAdImage) {
                    image = (RemoteAdImage) local;
                } else {
                    image = new RemoteAdImageProxy(binder);
                }
            }
            reply.recycle();
            if (image != null) {
                iconImage = new AdImage(image);
            }
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }

        // Assigned once here because the field is final, which is why iconImage collects the
        // result of the try block.
        this.icon = iconImage;

        RemoteNativeAdProxy detailProxy = (RemoteNativeAdProxy) this.delegate;
        try {
            if (detailProxy.getDetail() != null) {
                new AdDetail(((RemoteNativeAdProxy) this.delegate).getDetail());
            }
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }

        RemoteNativeAdProxy contentProxy = (RemoteNativeAdProxy) this.delegate;
        try {
            if (contentProxy.getAuxiliaryContent() != null) {
                ((RemoteNativeAdProxy) this.delegate).getAuxiliaryContent();
            }
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }

    }

    @Override
    public final void recordImpression() {
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            // A oneway transaction does not wait for a reply, so there is no parcel to read or
            // recycle.
            proxy.transactOneway(13, proxy.obtainData());
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
        }

    }

    @Override
    public final String getBody() {
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(7, proxy.obtainData());
            String value = reply.readString();
            reply.recycle();
            return value;
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
            return null;
        }
    }

    @Override
    public final String getCallToAction() {
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(4, proxy.obtainData());
            String value = reply.readString();
            reply.recycle();
            return value;
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
            return null;
        }
    }

    @Override
    public final String getHeadline() {
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(6, proxy.obtainData());
            String value = reply.readString();
            reply.recycle();
            return value;
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
            return null;
        }
    }

    @Override
    public final String getAdvertiser() {
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(2, proxy.obtainData());
            String value = reply.readString();
            reply.recycle();
            return value;
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
            return null;
        }
    }

    @Override
    public final Double getStarRating() {
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(8, proxy.obtainData());
            double rating = reply.readDouble();
            reply.recycle();
            // -1 marks a missing rating
            if (rating == -1.0D) {
                return null;
            }
            return rating;
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
            return null;
        }
    }

    @Override
    public final String getPrice() {
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(9, proxy.obtainData());
            String value = reply.readString();
            reply.recycle();
            return value;
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
            return null;
        }
    }

    @Override
    public final Object getMediaContent() {
        IObjectWrapper wrapper;
        try {
            BaseProxy proxy = (RemoteNativeAdProxy) this.delegate;
            Parcel reply = proxy.transactAndReadException(18, proxy.obtainData());
            // The media content comes back as the binder wrapped in an IObjectWrapper, not as a
            // URL or view.
            wrapper = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
            reply.recycle();
        } catch (RemoteException e) {
            ProviderUtils.logError("", e);
            wrapper = null;
        }

        return wrapper;
    }

    @Override
    public String getImageUrl() {
        // Only the first fetched image is used.
        AdImage image = images.isEmpty() ? null : (AdImage) images.get(0);
        return image != null && image.uri != null ? image.uri.toString() : null;
    }

    @Override
    public String getIconUrl() {
        return icon != null && icon.uri != null ? icon.uri.toString() : null;
    }

    /** The SDK plays the ad's video through its media content; there is no URL to hand over. */
    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public void release() {
        images.clear();
        adapters.clear();
    }
}
