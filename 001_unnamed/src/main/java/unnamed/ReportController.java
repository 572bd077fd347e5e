/*
 * Handles the events of posting a comment for one query. ReportCallback turns each posting event
 * into a CommentRef. It sends the event first to this controller's own listeners and then to the
 * comment listeners of the shared comment manager. A start sends a placeholder with id "FAKE". A
 * result sends the server's id and content with status true. A failure resends a placeholder,
 * rebuilt from the saved text, with status false. All events from one callback share its requestId
 * in extra.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportController{
    public final CommentQuery query;
    public final ObserverList<EntryPopulator> listeners;
    public final CommentManager provider;

    /**
     * The direct listener, if given, hears of a post before the manager's listeners.
     */
    public ReportController(final CommentQuery ref , final EntryPopulator listener) {
        this.listeners = new ObserverList<>();
        // The manager comes from the global session registry once, when the controller is built.
        this.provider = AppServices.getSessionRegistry().getFeedManager().actionHandler;
        this.query = ref;
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Own listeners get populateWithFlag before the manager's listeners get onPostFinished.
     */
    public static void  callback(final ReportController controller , final CommentQuery ref , final boolean status , final CommentRef event) {
        for (final EntryPopulator entryPopulator : controller.listeners) {
            entryPopulator.populateWithFlag(ref, status, event);
        }
        for (final CommentItem item : controller.provider.getCommentListeners()) {
            item.onPostFinished(ref, status, event);
        }
    }

    /**
     * Builds a JSON object with content, title and origin_url, or returns an empty string if
     * JSONObject throws.
     */
    public final String generateDebugPayload(final String content) {
        try {
            final String title = this.query.title;
            final String url = this.query.url;
            final JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("title", title);
            json.put("origin_url", url);
            return json.toString();
        } catch (JSONException ex) {
            return "";
        }
    }

    /**
     * Inner class: each callback reads the query and listeners of the controller that created it.
     */
    public abstract class ReportCallback implements CommentPoster.Callback {
        public String pendingContent;
        /**
         * Fixed once per callback by joining the identity hash and nanoTime with no separator,
         * e.g. 1234 and 5678 give "12345678".
         */
        public final String requestId = Integer.toString(hashCode()) + Long.toString(System.nanoTime());

        public final CommentRef createEvent(final String id, final Payload state, final String content) {
            final CommentQuery ref = ReportController.this.query;
            final CommentRef event = new CommentRef(id, ref.entryId, ref.newsId, new CommentUser(state.id, state.name, state.portrait), content);
            // Milliseconds become whole seconds by truncation: 5999 ms gives 5.
            event.timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            event.type = "latest";
            event.extra = requestId;
            // The subclass sees each event before it is returned and before any listener receives
            // it.
            onEventCreated(event);
            return event;
        }

        /**
         * Rebuilds the placeholder from the content saved in onStarted, with a fake user. The
         * content is empty if onStarted never ran.
         */
        @Override
        public void onFailure() {
            final Payload state = Payload.createFake();
            final String content = this.pendingContent;
            final CommentRef event = createEvent("FAKE", state, content == null ? "" : content);
            final ReportController controller = ReportController.this;
            // Status false marks the post as failed.
            ReportController.callback(controller, controller.query, false, event);
        }

        /**
         * Uses the server's id and content, so response.value must be non-null.
         */
        @Override
        public void onResult(final ContentResponse response, final Payload state) {
            final PostedComment comment = response.value;
            final CommentRef event = createEvent(comment.id, state, comment.content);
            final ReportController controller = ReportController.this;
            // Status true marks the post as accepted.
            ReportController.callback(controller, controller.query, true, event);
        }

        @Override
        public void sendFakeEvent() {
            // Sends the same placeholder as a failure would.
            onFailure();
        }

        /**
         * The manager calls this as the post goes out, with the text and the posting user.
         */
        @Override
        public void onSuccess(final String content, final Payload user) {
            onStarted(content, user);
        }

        public abstract void onEventCreated(CommentRef event);

        public void onStarted(final String content, final Payload state) {
            // Saved so onFailure can rebuild the placeholder with the same text.
            this.pendingContent = content;
            final CommentRef event = createEvent("FAKE", state, content);
            final CommentQuery ref = ReportController.this.query;
            // Own listeners hear of the start before the manager's listeners get onPostStarted.
            for (final EntryPopulator entryPopulator : ReportController.this.listeners) {
                entryPopulator.populate(ref, event);
            }
            for (final CommentItem item : ReportController.this.provider.getCommentListeners()) {
                item.onPostStarted(ref, event);
            }
        }
    }

}
