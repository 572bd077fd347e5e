package unnamed;

/**
 * A marker for views and dialogs that take clicks; nothing in the tree names a member of it.
 */
public interface Clickable {
}
