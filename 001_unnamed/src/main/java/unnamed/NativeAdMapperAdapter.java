package unnamed;

/**
 * Serves one mediated native ad's mapper over the binder.
 */
public final class NativeAdMapperAdapter extends UnifiedNativeAdMapperStub {
    public final NativeAdMapper mapper;

    public NativeAdMapperAdapter(NativeAdMapper mapper) {
        this.mapper = mapper;
    }
}
