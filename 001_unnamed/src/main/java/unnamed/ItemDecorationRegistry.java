package unnamed;

/**
 * The item decorations of one start page tab, shared by the tab's views and its interactor.
 */
public class ItemDecorationRegistry {
}
