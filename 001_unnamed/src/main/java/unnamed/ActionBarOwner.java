package unnamed;

/**
 * A screen that owns the action bar above its child fragments; Back comes to it while it is the
 * top page.
 */
public interface ActionBarOwner {
    void handleBackPressed(boolean fromBackKey);
}
