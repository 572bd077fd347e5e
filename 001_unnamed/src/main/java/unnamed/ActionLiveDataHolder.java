/*
 * Passes the media controls to ViewModelFacade and exposes the playback manager's loading
 * LiveData; refresh2 runs the Runnable given at construction, so the owner decides what a refresh
 * does.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class ActionLiveDataHolder extends ViewModelFacade {

    public final MusicPlaybackManager state;
    public final Runnable onRefresh;

    public ActionLiveDataHolder(MediaControls mediaControls,
                                MusicPlaybackManager state, Runnable onRefresh) {
        super(mediaControls);
        this.state = state;
        this.onRefresh = onRefresh;
    }

    public LiveData<Boolean> getLoading() {
        return state.loading;
    }

    public void refresh2() {
        onRefresh.run();
    }
}
