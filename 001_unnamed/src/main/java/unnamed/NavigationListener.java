package unnamed;

/**
 * Told when the start page navigates to a page of its own, such as the video theater.
 */
public interface NavigationListener extends TheaterHost {
}
