package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class VideoControllerStubTest {

    static class Callbacks extends BinderStubBase implements IVideoLifecycleCallbacks {
        Callbacks() {
            super("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
        }
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.internal.client.IVideoController");
        return data;
    }

    /** Code 8 registers the ad's video callbacks (a null binder clears them); code 11 reads them back. */
    @Test
    public void setsAndReadsCallbacksOverTheBinder() throws RemoteException {
        VideoControllerStub stub = new VideoControllerStub();
        assertSame(stub, VideoControllerStub.asInterface(stub));

        Callbacks callbacks = new Callbacks();
        Parcel data = request();
        data.writeStrongBinder(callbacks);
        Parcel reply = Parcel.obtain();
        assertTrue(stub.transact(8, data, reply, 0));
        assertSame(callbacks, stub.getVideoLifecycleCallbacks());

        data = request();
        reply = Parcel.obtain();
        assertTrue(stub.transact(11, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        assertSame(callbacks, reply.readStrongBinder());

        data = request();
        data.writeStrongBinder(null);
        assertTrue(stub.transact(8, data, Parcel.obtain(), 0));
        assertNull(stub.getVideoLifecycleCallbacks());
    }

    @Test
    public void refusesUnservedCodes() throws RemoteException {
        VideoControllerStub stub = new VideoControllerStub();
        assertFalse(stub.transact(40, request(), Parcel.obtain(), 0));
        try {
            stub.transact(1, request(), Parcel.obtain(), 0);
            fail();
        } catch (RemoteException expected) {
        }
    }
}
