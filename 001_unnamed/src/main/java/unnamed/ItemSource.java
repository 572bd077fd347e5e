package unnamed;

import java.util.List;

/**
 * Source of site entries.
 */
abstract public class ItemSource {

    /**
     * Gets the current list of site entries from this source
     *
     * @return List of site entries
     */
    public abstract List<SiteEntry> getItems();

    public abstract long insert(SiteEntry site);

    public abstract void deleteById(long siteId);
}
