/*
 * Stays registered while the mode is null or None, then drops itself from the push tracker's
 * observers on the first other mode.
 */
package unnamed;

public final class AutoRemoveListener implements ModeStore.ModeChangeListener {

    @Override
    public void onChanged(FeedMode feedMode) {
        if (feedMode != null && feedMode != FeedMode.None) {
            LeanplumManager.getPushTracker().observers.remove(this);
        }
    }
}
