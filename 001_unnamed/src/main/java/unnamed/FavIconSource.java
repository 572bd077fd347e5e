package unnamed;

/**
 * The bytes of a search engine icon, wherever they are kept.
 */
public interface FavIconSource {
    byte[] getData();
}
