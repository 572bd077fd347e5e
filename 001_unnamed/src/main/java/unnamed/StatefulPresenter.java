package unnamed;

/**
 * A presenter with a load state; updateBus is told of each change made to its items.
 */
public class StatefulPresenter {
    public NewsFeedView.LoadState state;
    public final ItemListCallback updateBus = new ItemListCallback();

    public StatefulPresenter(NewsFeedView.LoadState state) {
        this.state = state;
    }

    public void setState(NewsFeedView.LoadState state) {
        this.state = state;
    }
}
