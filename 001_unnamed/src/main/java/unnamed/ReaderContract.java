package unnamed;

/**
 * Type of the bindings that read a window of a DataSource.
 */
public interface ReaderContract {
}
