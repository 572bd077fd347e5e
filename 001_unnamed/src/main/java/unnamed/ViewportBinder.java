package unnamed;

/**
 * Binds a start page tab's list to the visible part of the page.
 */
public class ViewportBinder {
}
