package unnamed;

import android.os.IBinder;

/**
 * Client side of a custom template ad that lives in the ads service process.
 */
public final class NativeCustomTemplateAdProxy extends BinderProxy implements RemoteInterface {
    public NativeCustomTemplateAdProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
    }
}
