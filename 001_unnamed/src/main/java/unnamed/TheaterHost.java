package unnamed;

/**
 * What the video theater page is opened from and returns to.
 */
public interface TheaterHost {
}
