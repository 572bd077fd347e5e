package unnamed;

public class ItemBinder extends ListItem {
	/**
	 * Taken once per class load, so it is fixed for the whole process.
	 */
	public static final int VIEW_TYPE = AppUtils2.nextRequestId();

	public final int viewType;

	/** Told how much of a bound item is visible, as a percentage; 0 or less when it is gone. */
	public interface Listener {
		void onVisibilityChanged(ListItem item, int visiblePercent);
	}

	public ItemBinder(int viewType) {
		this.viewType = viewType;
	}

	@Override
	public int getItemCount() {
		// Returns the shared view type, not the viewType field.
		return VIEW_TYPE;
	}
}
