/*
 * A ViewController with enabled, dirty and insertionAllowed flags and an optional listener list.
 * notifyChanged calls each listener, ignores its reason argument and does nothing while the list
 * is null.
 */
package unnamed;

public class TrackableView extends ViewController {
    /**
     * Assigned once, when the class loads, from ViewController.newId().
     */
    public static final int VIEW_TYPE = ViewController.newId();

    public boolean enabled = true;
    public boolean dirty;
    public boolean insertionAllowed;

    public ObserverList<ChangeListener> listeners;

    public interface ChangeListener {
        void onViewChanged();
    }

    public TrackableView(AdRequestTarget adTarget, ActionEvent actionEvent, AdRequestFactory adRequest) {
        super(null, adTarget, actionEvent, adRequest);
    }

    public void notifyChanged(String reason) {
        if (listeners == null) return;
        for (ChangeListener observer : listeners) {
            observer.onViewChanged();
        }
    }

    /**
     * Stops the slot's visibility reports, once the slot is leaving the list.
     */
    public void detach() {
        // Clears the inherited scrollTracker's listener list.
        scrollTracker.listeners.clear();
    }

    @Override
    public int getItemCount() {
        return VIEW_TYPE;
    }
}
