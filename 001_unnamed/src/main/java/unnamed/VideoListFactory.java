package unnamed;

/**
 * Singleton; the private constructor keeps INSTANCE as the only instance.
 */
public final class VideoListFactory implements ListParser {

    public static final VideoListFactory INSTANCE = new VideoListFactory();

    private VideoListFactory() {
    }
}
