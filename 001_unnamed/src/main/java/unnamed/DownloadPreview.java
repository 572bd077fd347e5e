package unnamed;

/**
 * A preview of a download's content; downloads offer none unless a subclass makes one.
 */
public class DownloadPreview {
}
