package unnamed;

/**
 * Something whose list content can be filtered.
 */
public interface FilterClient {
}
