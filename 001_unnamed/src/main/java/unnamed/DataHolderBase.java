package unnamed;

/**
 * Base of the ads SDK's data holders that a loader builder is given.
 */
public abstract class DataHolderBase {
}
