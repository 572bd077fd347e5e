package unnamed;

/**
 * A row of the extended history's site table: the site's id and the hash of its configuration.
 */
public class SiteEntry {
    public final long siteId;
    public final String hash;

    public SiteEntry(long siteId, String hash) {
        this.siteId = siteId;
        this.hash = hash;
    }

    @Override
    public String toString() {
        return "SiteEntry(siteId=" + siteId + ", hash=" + hash + ")";
    }
}
