/*
 * Presents a fixed list of feed items through the NewsFeedView contract. The constructor takes a
 * snapshot of the given list and the reads return that snapshot. The listener, controller and
 * load-state members act as if the list is already fully loaded and never changes.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdListWrapper implements NewsFeedView {

  public final ViewHolderFactory leftAdapter;
  public final ViewHolderFactory rightAdapter;
  public final List<ListItem> items;

  public AdListWrapper(
      List<ListItem> items, ViewHolderFactory leftAdapter, ViewHolderFactory rightAdapter) {
    // Copies the caller's list, so later changes to that list do not reach this wrapper; a null
    // list throws NullPointerException here.
    this.items = new ArrayList<>(items);
    this.leftAdapter = leftAdapter;
    this.rightAdapter = rightAdapter;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public List<ListItem> getItems() {
    // Returns a read-only view over the same list, not a copy.
    return Collections.unmodifiableList(items);
  }

  @Override
  public ViewHolderFactory getLeftAdapter() {
    // Either adapter may be null at construction; asking for a missing one throws instead of
    // returning null.
    if (leftAdapter == null) {
      throw new UnsupportedOperationException();
    }
    return leftAdapter;
  }

  @Override
  public ViewHolderFactory getRightAdapter() {
    if (rightAdapter == null) {
      throw new UnsupportedOperationException();
    }
    return rightAdapter;
  }

  @Override
  public TabsPresenter getController() {
    return null;
  }

  /**
   * Listeners are neither stored nor called, and the load state below is always LOADED.
   */
  @Override
  public void addItemListener(ObservableFeedItemList.ItemListener listener) {
  }

  @Override
  public void addListener(LoadStateListener listener) {
  }

  @Override
  public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
  }

  @Override
  public void removeListener(LoadStateListener listener) {
  }

  @Override
  public LoadState getLoadState() {
    return LoadState.LOADED;
  }

  @Override
  public void setRecyclerView(RecyclerView recyclerView) {
  }
}
