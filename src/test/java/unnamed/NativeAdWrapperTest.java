package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeAdWrapperTest {

    /** An ad image living in this process, so the wrapper takes it without a proxy. */
    private static final class LocalImage extends Binder implements RemoteAdImage {
        private final Uri uri;

        LocalImage(String uri) {
            this.uri = Uri.parse(uri);
            attachInterface(this, "com.google.android.gms.ads.internal.formats.client.INativeAdImage");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IObjectWrapper getWrappedDrawable() {
            return null;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public double getScale() {
            return 1.0;
        }

        @Override
        public int getWidth() {
            return 100;
        }

        @Override
        public int getHeight() {
            return 50;
        }
    }

    /** The ads service's side of one unified native ad, answering by transaction code. */
    private static final class AdService extends Binder {
        final LocalImage image = new LocalImage("https://ads.test/image.png");
        final LocalImage icon = new LocalImage("https://ads.test/icon.png");
        double rating = -1.0;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (reply == null) {
                return true;
            }
            reply.writeNoException();
            switch (code) {
                case 3: {
                    List<Object> images = new ArrayList<>();
                    images.add("not an image");
                    images.add(image);
                    reply.writeList(images);
                    break;
                }
                case 5:
                    reply.writeStrongBinder(icon);
                    break;
                case 6:
                    reply.writeString("Headline");
                    break;
                case 8:
                    reply.writeDouble(rating);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    @Test
    public void readsTheAdOverBinderAndSkipsEntriesThatAreNotImages() {
        NativeAdWrapper ad = new NativeAdWrapper(new RemoteNativeAdProxy(new AdService()));

        assertEquals("Headline", ad.getTitle());
        assertEquals(1, ad.images.size());
        assertEquals("https://ads.test/image.png", ad.getImageUrl());
        assertEquals("https://ads.test/icon.png", ad.getIconUrl());
        // -1 is the service's mark for an ad without a rating
        assertNull(ad.getStarRating());
    }

    @Test
    public void keepsARealRating() {
        AdService service = new AdService();
        service.rating = 4.5;
        NativeAdWrapper ad = new NativeAdWrapper(new RemoteNativeAdProxy(service));

        assertEquals(4.5, ad.getStarRating(), 0.0);
    }
}
