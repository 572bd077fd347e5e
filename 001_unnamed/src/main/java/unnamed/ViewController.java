package unnamed;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Tracks the display state of an ad item in a list.
 */
public abstract class ViewController extends ListItem {

    /**
     * The states of the ViewController
     */
    public enum ViewState {
        New,
        Visible,
        VisibleAndReplaceable,
        Replaced
    }


    /**
     * Shared by all controllers and not synchronized; every id from newId stays in this set unless
     * removed elsewhere.
     */
    public static final HashSet<Integer> pendingIds = new HashSet<>();

    public static int newId() {
        int id = AppUtils2.nextRequestId();
        pendingIds.add(id);
        return id;
    }

    public final AdData host;
    public final AdRequestTarget parent2;
    public final ActionEvent navigator;
    public final AdRequestFactory observer;

    public volatile ViewState state = ViewState.New;

    public ViewState previousState;

    public final long createdAt;

    public final MonotonicClock stopwatch = new MonotonicClock();

    public boolean replaceRequested;

    public long hiddenSince;
    public long visibleSince;
    public AdPlacement space;

    /**
     * Follows whether the item is in view: state 0 while none of its views is shown, 1 after.
     */
    public final ScrollTracker scrollTracker = new ScrollTracker();

    /**
     * Creates new instance.
     *
     * @param host the ad, may be null
     */
    public ViewController(AdData host, AdRequestTarget parent2, ActionEvent navigator,
            AdRequestFactory observer) {
        this.host = host;
        this.parent2 = parent2;
        this.navigator = navigator;
        this.observer = observer;

        // Turns child added and removed events into onVisible and onHidden calls on the observer.
        childAdapter.addVisibleListener((source, added) -> {
            if (added) observer.onVisible(this);
            else observer.onHidden(this);
        });
        VisibilityCounter counter = new VisibilityCounter();
        // The counter reports only the transitions 0 to >0 and >0 to 0, not every change in count.
        childAdapter.callbacks.put(counter, childAdapter.new ObserverWrapper(counter));
        createdAt = stopwatch.monotonicTime();
    }

    /**
     * Returns true if view controller state equals to one of the specified states.
     */
    public final boolean isIn(ViewState... states) {
        return Arrays.asList(states).contains(state);
    }

    @Override
    public int hashCode() {
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + super.hashCode();
        return result;
    }

    /**
     * Returns true if this controller is new or replaceable, or its ad is loaded.
     */
    public boolean isCurrentlyVisible() {
        // New and VisibleAndReplaceable count as visible even with no host; Visible and Replaced
        // need a loaded ad.
        return isIn(ViewState.New, ViewState.VisibleAndReplaceable) || (host != null && host.isLoaded());
    }

    /**
     * Returns true if this controller has been replaced.
     */
    public boolean isReplaced() {
        return isIn(ViewState.Replaced);
    }

    /**
     * Notifies the observer that this controller is removed.
     */
    public void notifyRemoved() {
        observer.onRemoved(this);
    }

    public void show() {
        state = ViewState.Visible;
        if (host != null) {
            navigator.onShow(host);
        }
    }

    public void markVisibleReplaceable() {
        state = ViewState.VisibleAndReplaceable;
    }

    public void onEvent(ViewEvent e) {
    }

    public void notifyShown() {
        observer.onShown(this);
    }

    public void replace() {
        // The state before replacement is kept so isShowing can still judge a replaced ad by it.
        previousState = state;
        state = ViewState.Replaced;
    }

    /**
     * Attaches the ad while {@link #isShowing()} holds, otherwise detaches it.
     */
    public void refresh() {
        boolean attached = false;
        if (isShowing()) {
            // isShowing is only true when host is non-null, so this call cannot get a null host.
            host.attach();
            attached = true;
        }
        if (!attached && host != null) {
            host.detach();
        }
    }

    /**
     * Notifies the navigator that the ad is hidden.
     */
    public void hide() {
        if (host != null) {
            navigator.onHide(host);
        }
    }

    /**
     * Returns true if the ad is still pending: a floating ad while not dismissed, any other ad
     * while its state before any replacement is New.
     */
    public boolean isShowing() {
        boolean stillShowing;
        if (host == null) {
            stillShowing = false;
        } else if (host.isFloating()) {
            // floating ads controlled by ad.isDismissed
            stillShowing = !host.isDismissed();
        } else {
            // For example, a controller replaced while New still counts as showing, but one
            // replaced while Visible does not.
            boolean isAdReplaced = isReplaced() ? previousState == ViewState.New : state == ViewState.New;
            stillShowing = isAdReplaced;
        }
        return stillShowing;
    }

    public boolean isNew() {
        return isIn(ViewState.New);
    }

    public boolean isVisibleOrPending() {
        if (host == null) return false;
        else if (isIn(ViewState.VisibleAndReplaceable)) return true;
        else return host.isLoaded() && isIn(ViewState.New, ViewState.Visible);
    }

    public class VisibilityCounter implements ItemAdapter.Observer {
        public int count;

        @Override
        public void onChildCountChanged(ListItem item, int childCount) {
            // Fires only on crossings: going from 3 children to 2 reports nothing.
            if (count == 0 && childCount > 0) {
                observer.onFirstVisible(ViewController.this);
            } else if (count > 0 && childCount == 0) {
                observer.onLastHidden(ViewController.this);
            }
            if ((count == 0) != (childCount == 0)) {
                scrollTracker.onScrollStateChanged(childCount > 0 ? 1 : 0);
            }
            count = childCount;
        }
    }

    public void dispatch(ObservableAd.Event event) {
        // Events are dropped while the host is missing or detached.
        if (!hasActiveHost()) return;

        if (host instanceof ObservableAd) {
            ((ObservableAd) host).dispatch(event);
        }
    }

    public boolean hasActiveHost() {
        return host != null && host.isAttached();
    }
}
