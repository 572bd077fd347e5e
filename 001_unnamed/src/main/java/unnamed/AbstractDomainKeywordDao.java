package unnamed;

import java.util.List;

/**
 * Writes the extended history's domain_to_keyword table.
 */
public abstract class AbstractDomainKeywordDao {
    public abstract void deleteKeywords(long domainId, List<Long> keywordIds);

    public abstract void insert(DomainKeywordKey... keys);
}
