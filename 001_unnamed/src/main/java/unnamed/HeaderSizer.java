package unnamed;

/**
 * Sizes the header above a start page tab's list.
 */
public class HeaderSizer {
}
