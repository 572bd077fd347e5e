package unnamed;

import java.util.List;

/**
 * Reads the extended history's domain table.
 */
public abstract class BaseDomainDao {
    public abstract List<Domain> getAll();

    public abstract List<Domain> getDomainsForSite(long siteId);

    public abstract long insert(Domain domain);

    public abstract void deleteById(long domainId);
}
