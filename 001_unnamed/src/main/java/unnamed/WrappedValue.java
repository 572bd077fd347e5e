/*
 * Keeps an AdViewData inside a UnifiedNativeAdMapperStub subtype.
 */
package unnamed;

@AdsLibraryPrivate
public final class WrappedValue extends UnifiedNativeAdMapperStub {
    public final AdViewData value;

    public WrappedValue(AdViewData value) {
        this.value = value;
    }
}
