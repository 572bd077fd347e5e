package unnamed;

/**
 * The ad manager used when the ads service cannot be reached: it serves no ad.
 */
public final class ServiceHolder extends BinderStubBase implements IAdManager {

    public ServiceHolder() {
        super("com.google.android.gms.ads.internal.client.IAdManager");
    }
}
