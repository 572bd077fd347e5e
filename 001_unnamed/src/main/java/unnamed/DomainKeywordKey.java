package unnamed;

/**
 * A row of the extended history's domain_to_keyword table: a keyword that belongs to a domain.
 */
public class DomainKeywordKey {
    public final long domainId;
    public final long keywordId;

    public DomainKeywordKey(long domainId, long keywordId) {
        this.domainId = domainId;
        this.keywordId = keywordId;
    }
}
