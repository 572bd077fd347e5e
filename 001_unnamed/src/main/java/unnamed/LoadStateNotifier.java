package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells its callbacks the load state of one source feed view at a time. setSource moves it to
 * another view (none counts as loaded) and reports that view's state when it differs from the
 * last one reported.
 */
public class LoadStateNotifier implements NewsFeedView.LoadStateListener {
    public final Set<NewsFeedView.LoadStateListener> callbacks = new HashSet<>();
    public NewsFeedView source;
    public NewsFeedView.LoadState state;

    public void setSource(NewsFeedView source) {
        if (this.source != null) {
            this.source.removeListener(this);
        }
        this.source = source;
        if (source != null) {
            source.addListener(this);
        }
        onLoadStateChanged(source != null ? source.getLoadState() : NewsFeedView.LoadState.LOADED);
    }

    @Override
    public void onLoadStateChanged(NewsFeedView.LoadState newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        for (NewsFeedView.LoadStateListener callback : new ArrayList<>(callbacks)) {
            callback.onLoadStateChanged(newState);
        }
    }
}
