/*
 * Fans lifecycle calls out to two listener sets: permanent ones from BuilderUtil.newWeakSet and
 * ordinary, removable ones in a HashSet. Every lifecycle method iterates a fresh copy of both sets
 * with permanent listeners first, so a callback may add or remove listeners without disturbing the
 * loop. refresh asks every listener and folds their Boolean replies into one answer for the
 * caller.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompositeLifecycleListener implements TabsPresenter {

    public final Set<TabsPresenter> permanentListeners;
    public final Set<TabsPresenter> listeners;

    public CompositeLifecycleListener () {
        this.permanentListeners = BuilderUtil.newWeakSet();
        this.listeners = new HashSet<TabsPresenter>();
    }

    public void addListener(TabsPresenter tabsPresenter) {
        // Null is ignored, and adding a listener twice keeps a single entry.
        if (tabsPresenter != null) listeners.add(tabsPresenter);
    }

    public void addPermanentListener(TabsPresenter tabsPresenter) {
        if (tabsPresenter != null) {
            permanentListeners.add(tabsPresenter);
        }
    }

    /**
     * Removes from the ordinary set only; permanent listeners stay.
     */
    public void removeListener(TabsPresenter tabsPresenter) {
        listeners.remove(tabsPresenter);
    }

    @Override
    public void onShow() {
        for (TabsPresenter listener : snapshotListeners()) {
            listener.onShow();
        }
    }

    @Override
    public void onHide() {
        for (TabsPresenter listener : snapshotListeners()) {
            listener.onHide();
        }
    }

    @Override
    public void onPause() {
        for (TabsPresenter listener : snapshotListeners()) {
            listener.onPause();
        }
    }

    @Override
    public void onResume() {
        for (TabsPresenter listener : snapshotListeners()) {
            listener.onResume();
        }
    }

    @Override
    public void onStart() {
        for (TabsPresenter listener : snapshotListeners()) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (TabsPresenter listener : snapshotListeners()) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (TabsPresenter listener : snapshotListeners()) {
            listener.onDestroy();
        }
    }

    @Override
    public void refresh(final OnResultCallback<Boolean> callback) {
        // With no listeners at all the callback answers true at once.
        if (permanentListeners.isEmpty() && listeners.isEmpty()) {
            if (callback != null) callback.onResult(true);
            return;
        }
        // Merging into one set means a listener present in both sets is asked only once.
        final Set<TabsPresenter> pendingListeners = new HashSet<TabsPresenter>(permanentListeners);
        final List<Boolean> allResults = new ArrayList<Boolean>();
        pendingListeners.addAll(listeners);

        // Loops over a copy because replies remove entries from pendingListeners, possibly during
        // this loop. The answer is true unless some reply is false: true, false, true gives false,
        // and a null reply does not count as false. A null callback is passed down as null and
        // nothing is reported.
        for (final TabsPresenter listener : new HashSet<TabsPresenter>(pendingListeners)) {
            // Ask every listener; the combined answer is reported once all have replied
            listener.refresh(callback == null ? null : new OnResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    pendingListeners.remove(listener);
                    allResults.add(value);
                    if (pendingListeners.isEmpty()) {
                        callback.onResult(!allResults.contains(false));
                    }
                }
            });
        }
    }

    public final List<TabsPresenter> snapshotListeners() {
        // Presized to both sets; permanent listeners are copied first, so each broadcast reaches
        // them before ordinary ones.
        int size = permanentListeners.size() + listeners.size();
        List<TabsPresenter> listenersCopy = new ArrayList<TabsPresenter>(size);
        listenersCopy.addAll(permanentListeners);
        listenersCopy.addAll(listeners);
        return listenersCopy;
    }
}
