package unnamed;

/**
 * Closes the given fragment, then runs the wrapped task after a short delay.
 */
public class DelayedRunnable implements Runnable {

	private final Runnable runnable;
	private final BookmarkBrowserFragment fragment;
	
	public DelayedRunnable(BookmarkBrowserFragment bookmarkBrowserFragment, final Runnable runnable) {
		this.fragment = bookmarkBrowserFragment;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		fragment.onFragmentStop();
		// The task runs 150 ms after the fragment has been told to stop, not at the same time.
		MainThreadUtils.postDelayed(runnable, 150L);
	}
}
