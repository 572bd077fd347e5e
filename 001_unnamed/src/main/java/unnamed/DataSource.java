package unnamed;

/**
 * The items of a feed page together with how they are loaded: load fetches the next items,
 * refresh starts over.
 */
public abstract class DataSource extends ActionItemList {
}
