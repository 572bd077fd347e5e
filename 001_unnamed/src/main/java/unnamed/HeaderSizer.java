package unnamed;

/**
 * Sizes the header of a start page tab's list.
 */
public class HeaderSizer {
}
