/*
 * Holds an AdSettings.AdOptionsHolder, fixed at construction, inside a UnifiedNativeAdLoadedStub
 * subclass.
 */
package unnamed;

@KeepAnnotation
public final class AdOptionsWrapper extends UnifiedNativeAdLoadedStub {
    public final AdSettings.AdOptionsHolder holder;

    public AdOptionsWrapper(AdSettings.AdOptionsHolder holder) {
        this.holder = holder;
    }
}
