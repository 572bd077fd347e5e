package unnamed;

/**
 * Keeps the feed page last given a state and that state.
 */
public class BaseStateSync {
    public NewsFeedView view;
    public int state;

    public void setState(NewsFeedView view, int state) {
        this.view = view;
        this.state = state;
    }
}
