package unnamed;

/**
 * Service side of the ad shield client binder, registered under its interface descriptor.
 */
public abstract class AdShieldHandleBinder extends BinderStubBase {

    public AdShieldHandleBinder() {
        super("com.google.android.gms.ads.adshield.internal.IAdShieldClient");
    }
}
