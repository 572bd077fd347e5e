package unnamed;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stands in for the Google Mobile Ads AdLoader: it passes a request's config on to the built
 * loader; a RemoteException there is logged.
 */
public final class LoaderImpl {
    public final Context context;
    public final AdLoaderBuilder.Loader loader;

    public LoaderImpl(Context context, AdLoaderBuilder.Loader loader) {
        this.context = context;
        this.loader = loader;
    }

    public void loadAd(AdRequest request) {
        try {
            loader.loadAd(request.config);
        } catch (RemoteException e) {
            ProviderUtils.logError("Failed to load ad.", e);
        }
    }
}
