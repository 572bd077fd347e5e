package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The settings manager used when the ads service cannot be reached: initialization only warns,
 * and the callbacks handed to it are kept or dropped without effect.
 */
public final class MobileAdsSettingManagerImpl extends MobileAdsSettingManagerStub {
    public InitializationCallbackInterface initializationCallback;

    public void initialize() {
        ProviderUtils.warn("Initialization is not processed: the mobile ads settings manager was not created.");
    }

    @Override
    public void attachCallback(SettingsParcelable settings) {
    }

    @Override
    public void registerCallback(String route, IObjectWrapper callback) {
    }

    @Override
    public void shutdown() {
    }
}
