package unnamed;

/**
 * What the video theater page is opened from and returns to; the theater's videos open their
 * articles there.
 */
public interface TheaterHost extends TabModeSource {
}
