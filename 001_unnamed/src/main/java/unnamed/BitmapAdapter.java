package unnamed;

/**
 * Menu row showing a news tab's name and extra text, always enabled.
 */
public class BitmapAdapter extends MenuRow {
	public NewsTab info;
	
	public BitmapAdapter(NewsTab info) {
		this.info = info;
	}	
	@Override public boolean isEnabled() { return true; }	
	@Override public String getTitle() {
	    return info.tabName;
    }	
	@Override public String getSubtitle() {
	    return info.tabExtra;
    }	
	@Override public ItemFilter<ListItem> getListener() {
	    return NewsTabFilters.FILTER;
    }
	
}
