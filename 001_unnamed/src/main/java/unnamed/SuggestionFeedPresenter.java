/*
 * Wraps another feed view in a grouped list adapter and exposes its items, listeners and load
 * state through it. A lifecycle proxy forwards controller lifecycle calls both to the original
 * controller and to suggestion observers. The observers are chosen once in the constructor: a
 * suggestion card unless the user has already clicked it, and a language item when languages are
 * supported. getController returns the proxy, so callers drive the observers through it.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionFeedPresenter implements NewsFeedView {

  /**
   * Filled in the constructor; proxy callbacks walk it in insertion order, so the suggestion card
   * hears each event before the language item.
   */
  public final List<LifecycleObserver> lifecycleObservers = new ArrayList<>();
  public final TabsPresenter lifecycleProxy;
  public final GroupedListAdapter feedController;

  @Override
  public void setRecyclerView(RecyclerView recyclerView) {

  }

  public interface LifecycleObserver {
    void onStart();
    void onStop();
    void onDestroy();
    void onRefresh();
    void onPause();
    void onResume();
  }

  public interface Callback {}

  public SuggestionFeedPresenter(NewsFeedView feedControllerOrig, Callback callback) {
    feedController = new GroupedListAdapter(feedControllerOrig, new NewsCardFactory(), null);
    lifecycleProxy = new LifecycleProxy(feedControllerOrig.getController());
    // The preference defaults to false, so the card is shown until the flag is set.
    if (!AppServices.getPreferences(PrefCategory.GENERAL).getBoolean("news_settings_suggestion_card_clicked", false)) {
      lifecycleObservers.add(new SuggestionCardItem(feedController, callback));
    }
    if (NewsLanguageConstants.isSupported()) {
      lifecycleObservers.add(new NewsLanguageConstants(feedController));
    }
  }

  @Override
  public void addItemListener(ObservableFeedItemList.ItemListener listener) {
    // Item listeners go straight onto the adapter's observable list, while load-state listeners go
    // through the adapter's own methods.
    feedController.observable.listeners.add(listener);
  }

  @Override
  public void addListener(NewsFeedView.LoadStateListener listener) {
    feedController.addListener(listener);
  }

  @Override
  public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
    feedController.observable.listeners.remove(listener);
  }

  @Override
  public void removeListener(NewsFeedView.LoadStateListener listener) {
    feedController.removeListener(listener);
  }

  @Override
  public int getItemCount() { return feedController.getItemCount(); }

  public static List getObservers(SuggestionFeedPresenter presenter) {
    return presenter.lifecycleObservers;
  }

  @Override
  public List<ListItem> getItems() { return feedController.getItems(); }

  @Override
  public ViewHolderFactory getLeftAdapter() { return feedController.getLeftAdapter(); }
  @Override
  public ViewHolderFactory getRightAdapter() { return feedController.getRightAdapter(); }

  @Override
  public TabsPresenter getController() { return lifecycleProxy; }

  @Override
  public NewsFeedView.LoadState getLoadState() {
    return feedController.getLoadState();
  }

  public class LifecycleProxy implements TabsPresenter {

    public final TabsPresenter delegate;

    public LifecycleProxy(TabsPresenter delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onStart() {
      // Forwarding order is the delegate first, then the observers; a null delegate only skips the
      // first step.
      if (delegate != null) { delegate.onStart(); }
      for (LifecycleObserver observer : lifecycleObservers) {
        observer.onStart();
      }
    }

    @Override
    public void onStop() {
      if (delegate != null) { delegate.onStop(); }
      for (LifecycleObserver observer : lifecycleObservers) {
        observer.onStop();
      }
    }

    @Override
    public void refresh(OnResultCallback<Boolean> callback) {
      if (delegate != null) { delegate.refresh(callback); }
      // The result callback reaches only the delegate; observers get onRefresh with no result.
      for (LifecycleObserver observer : lifecycleObservers) {
        observer.onRefresh();
      }
    }

    /**
     * reload and destroy reach only the delegate, since observers have no matching callbacks.
     */
    @Override
    public void reload() {
      if (delegate != null) { delegate.reload(); }
    }

    @Override
    public void onDestroy() {
      // Destroy runs in the reverse order of the other callbacks: observers first, then the
      // delegate. The cast is needed because getObservers returns a raw List.
      for (LifecycleObserver observer : (List<LifecycleObserver>) getObservers(SuggestionFeedPresenter.this)) {
        observer.onDestroy();
      }
      if (delegate != null) { delegate.onDestroy(); }
    }

    @Override
    public void destroy() {
      if (delegate != null) { delegate.destroy(); }
    }

    @Override
    public void onPause() {
      if (delegate != null) { delegate.onPause(); }
      for (LifecycleObserver observer : lifecycleObservers) {
        observer.onPause();
      }
    }

    @Override
    public void onResume() {
      if (delegate != null) { delegate.onResume(); }
      for (LifecycleObserver observer : lifecycleObservers) {
        observer.onResume();
      }
    }
  }

}
