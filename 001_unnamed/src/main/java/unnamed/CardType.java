package unnamed;

/**
 * The layouts a news feed article card can take.
 */
public enum CardType {
    NORMAL,
    MULTI_IMAGE,
    TOP_NEWS
}
