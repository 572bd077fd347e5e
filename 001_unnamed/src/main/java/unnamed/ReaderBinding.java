/*
 * Immutable holder of a data source together with limit and start values, implementing
 * ReaderContract.
 */
package unnamed;

public final class ReaderBinding implements ReaderContract {
    public final int limit;
    public final int start;
    public final DataSource source;

    public ReaderBinding(DataSource source, int limit, int start) {
        this.source = source;
        this.limit = limit;
        this.start = start;
    }
}
