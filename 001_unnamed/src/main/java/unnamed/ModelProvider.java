package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/**
 * Makes the offline feed's view models for a component that is no view model store owner (the
 * download service): each model is made once per provider and kept in the provider's own store.
 */
public class ModelProvider extends ViewModelProvider {
    public final NewsFeedManager repository;

    public ModelProvider(NewsFeedManager repository, ViewModelProvider.Factory factory) {
        super(new ViewModelStore(), factory);
        this.repository = repository;
    }
}
