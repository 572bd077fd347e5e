package unnamed;

/**
 * The loader of one request config as a section source: hands on the loader's ready ads.
 */
public class AdLoaderProxy implements AdLoader, SectionSource {
    public final AdLoader loader;
    public final CachedRequest config;
    public final AnalyticsLogger eventLogger;

    public AdLoaderProxy(AdLoader loader, CachedRequest config, AnalyticsLogger eventLogger) {
        this.loader = loader;
        this.config = config;
        this.eventLogger = eventLogger;
    }

    @Override
    public AdData nextAd(LoadRequest request) {
        return loader.fetch(null);
    }

    @Override
    public AdData fetch(AdLoader.Request request) {
        return loader.fetch(request);
    }

    @Override
    public void fetch(AdLoader.Listener listener, AdLoader.Request request, RequestOptions requestOptions) {
        loader.fetch(listener, request, requestOptions);
    }

    @Override
    public boolean isAvailable() {
        return loader.isAvailable();
    }

    @Override
    public boolean canServe() {
        return loader.canServe();
    }

    @Override
    public boolean isValid() {
        return loader.isValid();
    }
}
