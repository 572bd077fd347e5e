package unnamed;

/**
 * Gives the content of an ad creative that was downloaded before, by the URL it came from.
 */
public interface CreativeSource {
    String readContent(String url);
}
