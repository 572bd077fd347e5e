/*
 * VisibilityListener whose three callbacks do nothing; its public fields are only held and never
 * read here.
 */
package unnamed;

public class EmptyPlayerListener implements NewsPagePresenter.VisibilityListener {
    public NewsPagePresenter player;
    public NewsFeedView listener;
    public int state;

    @Override
    public void onRelease() {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onStateChanged(boolean show) {

    }
}
