package unnamed;

/**
 * Presents a video page; the related-items listener is built for one.
 */
public class VideoPresenter {
}
