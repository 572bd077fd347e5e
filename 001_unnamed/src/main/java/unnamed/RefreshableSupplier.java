package unnamed;

/**
 * The supplier of one placement: load asks for the placement's ad config and keeps the section
 * built from it, which then gives the ads. A load while one is running does nothing.
 */
public class RefreshableSupplier implements SectionSource {
    public final RemoteAdConfig.AdSlot placement;
    public final AppConfigProvider configProvider;
    public final Callback callback;
    public final AdLoadQueue queue;
    public SectionSource section;
    public boolean disableCache;
    public boolean disableFallback;
    public boolean loading;

    public RefreshableSupplier(RemoteAdConfig.AdSlot placement, AppConfigProvider configProvider,
                               Callback callback, AdLoadQueue queue) {
        this.placement = placement;
        this.configProvider = configProvider;
        this.callback = callback;
        this.queue = queue;
    }

    public boolean isLoading() {
        return loading;
    }

    public void load(LoadRequest request) {
        if (loading) {
            return;
        }
        loading = true;
        callback.load(result -> {
            loading = false;
            // A failed load keeps the section of the last good one.
            if (result != null) {
                section = result.section;
                disableCache = result.disableCache;
                disableFallback = result.disableFallback;
            }
        });
    }

    @Override
    public AdData nextAd(LoadRequest request) {
        return section != null ? section.nextAd(request) : null;
    }

    public interface Callback {
        void load(ValueCallback<Result> callback);

        class Result {
            public final boolean disableCache;
            public final boolean disableFallback;
            public final SectionSource section;

            public Result(boolean disableCache, boolean disableFallback, SectionSource section) {
                this.disableCache = disableCache;
                this.disableFallback = disableFallback;
                this.section = section;
            }
        }
    }
}
