package unnamed;

/**
 * The rank of an ad provider config, by which configs are ordered. Each kind of rank compares
 * only with its own kind.
 */
public abstract class AdRank extends OrderedItem {
}
