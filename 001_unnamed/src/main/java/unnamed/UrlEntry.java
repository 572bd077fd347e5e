package unnamed;

/**
 * A row of the extended history's entry table: one visit, with its site and domain when known.
 */
public final class UrlEntry {
    public final Long id;
    public final Long siteId;
    public final Long domainId;
    public final long timeStamp;

    public UrlEntry(Long id, Long siteId, Long domainId, long timeStamp) {
        this.id = id;
        this.siteId = siteId;
        this.domainId = domainId;
        this.timeStamp = timeStamp;
    }

    public final Long getId() {
        return this.id;
    }

    public final Long getSiteId() {
        return this.siteId;
    }

    public final Long getDomainId() {
        return this.domainId;
    }
}
