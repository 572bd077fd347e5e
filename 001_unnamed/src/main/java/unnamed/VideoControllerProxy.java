/*
 * A Binder proxy bound to the IVideoController interface descriptor. All of its behaviour comes
 * from BaseProxy.
 */
package unnamed;

import android.os.IBinder;

public final class VideoControllerProxy extends BaseProxy implements IVideoController {
    public VideoControllerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IVideoController");
    }
}
