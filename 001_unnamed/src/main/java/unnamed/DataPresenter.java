package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of items that loads itself: loadIfNeeded and loadAsync tell the callback whether items
 * came.
 */
public interface DataPresenter {
    void loadIfNeeded(OnResultCallback<Boolean> onDone);

    void loadAsync(OnResultCallback<Boolean> onDone);

    void refresh();

    int getCount();

    List<ListItem> getItems();

    TabsPresenter asPresenter();

    void onAttach(RecyclerView recyclerView);

    ViewHolderFactory getViewHolderFactory();

    ViewHolderFactory getHorizontalFactory();
}
