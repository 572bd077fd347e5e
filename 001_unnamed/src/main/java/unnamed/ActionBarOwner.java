package unnamed;

/**
 * A screen that owns the action bar above its child fragments and hears when their visibility
 * changes.
 */
public interface ActionBarOwner {
    void onFragmentsVisibilityChanged(boolean visible);
}
