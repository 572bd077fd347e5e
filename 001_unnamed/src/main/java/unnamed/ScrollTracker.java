package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the scroll state of the page or list it watches and passes each change on to its
 * listeners.
 */
public class ScrollTracker implements ScrollObservableListener {

    public interface Listener {
        void onScrollStateChanged(ListItem item, int scrollState);
    }

    public class ListenerEntry {
        public final Listener listener;

        public ListenerEntry(Listener listener) {
            this.listener = listener;
        }

        public void dispatch(int scrollState) {
            listener.onScrollStateChanged(null, scrollState);
        }
    }

    public final Map<Listener, ListenerEntry> listeners = new HashMap<>();
    public ViewHolder view;
    public int state;

    public ScrollTracker() {
    }

    public ScrollTracker(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                ScrollTracker.this.onScrollStateChanged(newState);
            }
        });
    }

    public int getState() {
        return state;
    }

    /**
     * Moves tracking to another page; the state starts over at idle.
     */
    public void setView(ViewHolder view) {
        if (this.view == view) {
            return;
        }
        if (this.view != null) {
            this.view.removeScrollListener(this);
        }
        this.view = view;
        onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        if (view != null) {
            view.addScrollListener(this);
        }
    }

    @Override
    public void onScrollStateChanged(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (ListenerEntry entry : listeners.values().toArray(new ListenerEntry[0])) {
            entry.dispatch(newState);
        }
    }
}
