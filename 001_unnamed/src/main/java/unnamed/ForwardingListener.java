/*
 * Listener that passes load failures and loaded events unchanged to the delegate given at
 * construction.
 */
package unnamed;

import java.util.List;

public class ForwardingListener implements ArticleListener {
    public final ArticleListener delegate;

    public ForwardingListener(RelatedVideosLoader relatedVideosLoader, ArticleListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onLoadFailed() {
        this.delegate.onLoadFailed();
    }

    @Override
    public void onLoaded(RelatedArticlesEvent list) {
        this.delegate.onLoaded(list);
    }
}
