package unnamed;

/**
 * Menu row of a news tab: identified by the tab's id, titled with its name, always enabled.
 */
public class BitmapAdapter extends MenuRow {
	public NewsTab info;
	
	public BitmapAdapter(NewsTab info) {
		this.info = info;
	}	
	@Override public boolean isEnabled() { return true; }	
	@Override public String getId() {
	    return info.tabName;
    }	
	@Override public String getTitle() {
	    return info.tabExtra;
    }	
	@Override public ItemFilter<ListItem> getListener() {
	    return NewsTabFilters.FILTER;
    }
	
}
