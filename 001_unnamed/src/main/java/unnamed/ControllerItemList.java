package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows the items of a video list controller as a part of a composite list.
 */
public class ControllerItemList implements NewsFeedView {
    public final VideoListController controller;

    public ControllerItemList(VideoListController controller) {
        this.controller = controller;
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        controller.setRecyclerView(recyclerView);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return controller.getLeftAdapter();
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return controller.getRightAdapter();
    }

    @Override
    public void addListener(LoadStateListener listener) {
        controller.addListener(listener);
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        controller.removeListener(listener);
    }

    @Override
    public LoadState getLoadState() {
        return controller.getLoadState();
    }

    @Override
    public TabsPresenter getController() {
        return controller;
    }

    @Override
    public List<ListItem> getItems() {
        return controller.getItems();
    }

    @Override
    public int getItemCount() {
        return controller.getItemCount();
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        controller.addItemListener(listener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        controller.removeItemListener(listener);
    }
}
