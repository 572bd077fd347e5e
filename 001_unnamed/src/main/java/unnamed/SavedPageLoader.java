package unnamed;

import io.reactivex.Single;

/**
 * Opens a saved page: unpacks a compressed one through the saved pages manager and gives the
 * unpacked file, or tells that the page has to be opened online. Null for a page that needs no
 * unpacking.
 */
public class SavedPageLoader {
    public final SavedPagesManager manager;

    public SavedPageLoader(SavedPagesManager manager) {
        this.manager = manager;
    }

    public Single<SavedPageLoadResult> load(final FavoriteItem page) {
        if (!(page instanceof SavedPageItem)) {
            return null;
        }
        final StatusStream<PageThumbnail> stream = manager.loadSavedPages((SavedPageItem) page);
        if (stream == null) {
            return null;
        }
        return Single.create(emitter -> {
            final SubscriptionHandle handle = stream.observe(status -> {
                if (status.status == PageThumbnail.Status.READY && status.fileInfo != null) {
                    emitter.onSuccess(new SavedPageLoadResult(SavedPageLoadResult.State.DECOMPRESSED, 1.0f, page,
                            new DecompressedPage(status.fileInfo.file)));
                } else if (status.status == PageThumbnail.Status.READY || status.status == PageThumbnail.Status.FAILED) {
                    emitter.onSuccess(new SavedPageLoadResult(SavedPageLoadResult.State.UNAVAILABLE, 0.0f, page, null));
                }
            });
            emitter.setCancellable(handle::dispose);
        });
    }
}
