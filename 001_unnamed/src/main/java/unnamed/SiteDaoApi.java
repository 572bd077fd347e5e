package unnamed;

import java.util.List;

/**
 * Room accessor of the extended history's keyword table and the keywords of sites and domains.
 */
public abstract class SiteDaoApi {
    public abstract List<KeywordId> getAll();

    public abstract List<KeywordId> getSiteKeywords(long siteId);

    public abstract List<KeywordId> getDomainKeywords(long domainId);

    public abstract List<Long> insert(KeywordId... keywords);

    /**
     * Removes the keywords that no site and no domain refers to; returns how many went.
     */
    public abstract int removeUnused();
}
