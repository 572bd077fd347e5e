/*
 * Proxy that hands a remote binder to BinderProxy together with the advertising ID service
 * interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class AdvertisingIdProxy extends BinderProxy implements IAdvertisingIdService {

	public AdvertisingIdProxy(IBinder binder) {
		super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}
}
