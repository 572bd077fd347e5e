package unnamed;

/**
 * Run once a page has been scrolled back to its top: the page loads its feed again.
 */
public class PageResetAction implements Runnable {
    public final ViewHolder page;

    public PageResetAction(ViewHolder page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refresh(null);
    }
}
