package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/** Makes the offline news page's view model from the offline feed and the network state. */
public class OfflineNewsViewModelFactory implements ViewModelProvider.Factory {
    public final NewsFeedManager repository;
    public final DownloadPrefs prefs;

    public OfflineNewsViewModelFactory(NewsFeedManager repository, DownloadPrefs prefs) {
        this.repository = repository;
        this.prefs = prefs;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new FeedViewModel(repository, prefs);
    }
}
