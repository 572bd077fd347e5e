/*
 * Bridges push-content subscriptions between Java and native code. subscribe hands a channel id
 * and an int to the native side, then posts a SubscriptionChangeEvent on the EventBus; subscribed
 * is always true here. Native code calls newContent back with a content-type code and a payload.
 * The code is matched to a PushChannel and reposted as a NewPayloadEvent.
 */
package com.opera.android.bream;

import com.opera.android.UsedByNative;

import unnamed.EventBus;
import unnamed.PushChannel;

public class DynamicContentManager {

    public static void subscribe(PushChannel content, int i) {
        nativeSubscribe(content.channelId, i);
        EventBus.post(new SubscriptionChangeEvent(content, i, true));
    }

    public static native void nativeSubscribe(int contentType, int providerId);

    @UsedByNative
    public static void newContent(int codeContentType, int providerId, byte[] payload) {
        // A code with no matching channelId falls back to UNKNOWN. If two constants share a code,
        // the first in declaration order wins because the loop breaks on the first match.
        PushChannel content = PushChannel.UNKNOWN;
        for (PushChannel c : PushChannel.values()) {
            if (c.channelId == codeContentType) {
                content = c;
                break;
            }
        }
        // providerId is stored in the event's contentId field.
        EventBus.post(new NewPayloadEvent(content, providerId, payload));
    }

    public static class NewPayloadEvent {
        public final PushChannel content;
        public final int contentId;
        public final byte[] payload;

        public NewPayloadEvent(PushChannel content, int contentId, byte[] payload) {
            this.content = content;
            this.contentId = contentId;
            this.payload = payload;
        }
    };

    public static class SubscriptionChangeEvent {
        public final PushChannel content;
        public final int contentId;
        public final boolean subscribed;

        public SubscriptionChangeEvent(PushChannel content, int contentId, boolean subscribed) {
            this.content = content;
            this.contentId = contentId;
            this.subscribed = subscribed;
        }
    }
}
