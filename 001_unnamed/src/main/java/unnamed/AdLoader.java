package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A source of ads for one provider config: gives a ready ad at once (fetch(Request)) or loads one
 * for a listener.
 */
public interface AdLoader {

    AdData fetch(Request request);

    void fetch(Listener listener, Request request, RequestOptions requestOptions);

    boolean isAvailable();

    boolean canServe();

    default boolean isValid() {
        return true;
    }

    /**
     * The ad wanted: sees each ad as it is created and ranks it; a negative priority rejects it.
     */
    interface Request {
        void onCreated(AdData ad);

        int getPriority(AdData ad);
    }

    interface Listener {
        /**
         * Returns false when the ad is not taken; the loader then destroys it.
         */
        boolean accept(AdData ad);

        void fail(String error);
    }

    /**
     * A queued ad request; its listeners hear when it ends.
     */
    abstract class RequestTracker implements Observable {
        public final List<Observable.Listener> listeners = new ArrayList<>();

        public abstract void start();

        public void notifyDone(boolean succeeded) {
            for (Observable.Listener listener : new ArrayList<>(listeners)) {
                listener.onEventWithFlag(this, succeeded);
            }
        }
    }

    abstract class AdRequest extends RequestTracker {
        public final TaggedLogger owner;
        public int timeoutCount;
        public boolean timedOut;

        public AdRequest(TaggedLogger owner) {
            this.owner = owner;
        }

        public abstract void onRequestError(boolean noFill, String message, boolean retry);
    }
}
