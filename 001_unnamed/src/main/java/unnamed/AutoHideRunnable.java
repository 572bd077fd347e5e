package unnamed;

/**
 * Hides the badge bar, with its animation, once its time on screen is up.
 */
public class AutoHideRunnable implements Runnable {
    public final BadgeBarPresenter presenter;

    public AutoHideRunnable(BadgeBarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.hide(true);
    }
}
