package unnamed;

import java.util.List;

/**
 * Access to the supported_countries table of the free music database.
 */
public abstract class CountriesDao {
    public abstract void deleteAll();

    public abstract void insertAll(List<CacheKey> countries);

    public abstract Flowable<List<CacheKey>> observeAll();

    /** Drops every stored country and stores the given ones in their place. */
    public void replaceAll(List<CacheKey> countries) {
        deleteAll();
        insertAll(countries);
    }
}
