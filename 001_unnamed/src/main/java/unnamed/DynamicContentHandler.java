/*
 * Tracks dynamic content channels by id and logs their changes. The PayloadListener registered on
 * the event bus handles two kinds of event. A subscription change creates or updates the channel's
 * state. A new payload only updates channels already known. Each handled event is logged and then
 * passed to the content listener held in pendingFlush, if one is set.
 */
package unnamed;

import android.util.SparseArray;

import com.opera.android.bream.DynamicContentManager;

public class DynamicContentHandler {

    public class PayloadListener {
        @Timed
        public void onNewPayload(DynamicContentManager.NewPayloadEvent event) {
            int channelId = event.content.channelId;
            ContentState state = subscriptions.get(channelId);
            // Payloads for channels never seen in a subscription event are dropped without logging
            // or notifying.
            if (state == null) return;
            state.version = event.contentId;

            Object[] args = new Object[3];
            String tag = "dcn" + String.valueOf(channelId);
            args[0] = "";
            args[1] = channelId;
            args[2] = CoroutineUtils.repeatString(event.contentId, 8);
            logger.log(EventLogger.Category.DYNAMIC_CONTENT, 1, args);
            flushPending();
            if (pendingFlush.isSet())
                pendingFlush.get().onContentChanged();
        }

        @Timed
        public void onSubscriptionChanged(DynamicContentManager.SubscriptionChangeEvent event) {
            int channelId = event.content.channelId;
            ContentState state = subscriptions.get(channelId);
            // The first subscription event for a channel creates its state, so later payloads for
            // that channel are accepted.
            if (state == null) {
                state = new ContentState();
                subscriptions.put(channelId, state);
            }
            state.subscribed = event.subscribed;
            state.version = event.contentId;

            // Subscribe events log at level 2 and unsubscribe events at level 3, while payloads
            // log at level 1.
            int logLevel = state.subscribed ? 2 : 3;
            Object[] args = new Object[3];
            String tag = "dcn" + String.valueOf(channelId);
            args[0] = "";
            args[1] = channelId;
            args[2] = CoroutineUtils.repeatString(event.contentId, 8);
            logger.log(EventLogger.Category.DYNAMIC_CONTENT, logLevel, args);

            if (pendingFlush.isSet())
                pendingFlush.get().onContentChanged();
        }
    }

    public static class ContentState {
        public int version;
        public boolean subscribed;
    }

    public final EventLogger logger = new EventLogger("DynamicContentLogger");
    public final SparseArray<ContentState> subscriptions = new SparseArray<>();
    public final ContentListener.Holder pendingFlush = new ContentListener.Holder();

    /**
     * The listener is registered on construction, so events can arrive from then on.
     */
    public DynamicContentHandler() {
        AppServices.getSearchIndex().initialize();
        EventBus.register(new PayloadListener());
    }

    public final void flushPending() {
    }
}
