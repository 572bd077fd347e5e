package unnamed;

/**
 * Loads ads of one provider SDK: a pooled ad of the same config is given first, else a load is
 * queued on the request handler, which starts it when its limits allow and times it out.
 */
public class ProviderAdLoader extends AdsRequestBase {
    public final String sourceName;
    public final NetworkAdLoader loader;
    public final AdResponseTracker eventDispatcher;
    public final RequestHandler requestHandler;
    public boolean useBid;

    public ProviderAdLoader(String sourceName, AppContextHolder context, NetworkAdLoader loader, AdResponseTracker eventDispatcher,
                            RequestHandler requestHandler, SdkProviderConfig config, AdLoadQueue adLoadQueue) {
        super(context, config, adLoadQueue);
        this.sourceName = sourceName;
        this.loader = loader;
        this.eventDispatcher = eventDispatcher;
        this.requestHandler = requestHandler;
    }

    @Override
    public AdData fetch(AdLoader.Request request) {
        return loadCached(request);
    }

    @Override
    public void fetch(AdLoader.Listener listener, AdLoader.Request request, RequestOptions requestOptions) {
        AdData cached = loadCached(request);
        if (cached != null) {
            if (!listener.accept(cached)) {
                cached.destroy();
            }
            return;
        }
        if (!requestHandler.enqueue(new LoadTask(listener, request))) {
            listener.fail("ad request queue full");
        }
    }

    @Override
    public boolean isAvailable() {
        return loader.isReady();
    }

    @Override
    public boolean canServe() {
        return isCacheEnabled() || isAvailable();
    }

    /**
     * One load of the provider's loader. It ends once: by the loader's answer or by a timeout,
     * and an ad that comes after a timeout is destroyed.
     */
    public class LoadTask extends AdLoader.AdRequest implements NetworkAdLoader.Callback {
        public final AdLoader.Listener listener;
        public final AdLoader.Request request;
        public boolean done;

        public LoadTask(AdLoader.Listener listener, AdLoader.Request request) {
            super(new TaggedLogger("Ads", sourceName));
            this.listener = listener;
            this.request = request;
        }

        @Override
        public void start() {
            eventDispatcher.onRequest(sourceName);
            loader.load(this);
        }

        @Override
        public void onLoaded(AdData ad) {
            if (done) {
                ad.destroy();
                return;
            }
            done = true;
            eventDispatcher.onLoaded(sourceName);
            if (request != null) {
                request.onCreated(ad);
            }
            if (!listener.accept(ad)) {
                ad.destroy();
            }
            notifyDone(true);
        }

        @Override
        public void onError(boolean noFill, String message, boolean retry) {
            onRequestError(noFill, message, retry);
        }

        @Override
        public void onRequestError(boolean noFill, String message, boolean retry) {
            if (done) {
                return;
            }
            done = true;
            eventDispatcher.onFailed(sourceName, message);
            listener.fail(message);
            notifyDone(false);
        }
    }
}
