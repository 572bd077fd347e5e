package unnamed;

/**
 * How a feed asks for its ads: whether insertion may be aggressive.
 */
public interface AdInsertionParams {
    boolean isAggressive();
}
