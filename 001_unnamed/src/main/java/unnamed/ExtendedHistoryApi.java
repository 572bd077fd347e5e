package unnamed;

/**
 * The extended history library as the app holds it.
 */
public interface ExtendedHistoryApi {
}
