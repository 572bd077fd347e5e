/*
 * Persists a queue of topic operations as one comma-separated string in a TopicStore and replays
 * them against FirebaseInstanceId, completing a task for each entry once it has been applied.
 * enqueueTopic appends an entry and registers a TaskHolder under that entry's absolute sequence
 * number. syncPendingTopics repeatedly peeks at the head entry, applies it outside the object
 * lock, then removes it and completes its holder. The store is read and written under its own
 * lock, and the queue bookkeeping under this object's lock.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Map;

public final class TopicSyncQueue {
    /**
     * Count of entries already applied and removed; added to the count of entries still queued, it
     * gives each new entry's absolute position.
     */
    public int topicSequence = 0;
    public final Map<Integer, TaskHolder<Void>> pendingCallbacks = new u4<>();
    public final TopicStore store;

    public TopicSyncQueue(TopicStore store) {
        this.store = store;
    }

    public final synchronized Task2<Void> enqueueTopic(String topic) {
        String queueStr;
        int size;
        synchronized (store) {
            // Each entry is stored preceded by a comma, so an empty store becomes ",S!a" after one
            // enqueue.
            queueStr = store.read();
            TopicStore queue = store;
            int topicLength = String.valueOf(topic).length();
            queue.write(new StringBuilder(String.valueOf(queueStr).length() + 1 + topicLength).append(queueStr).append(",").append(
                    topic).toString());
        }
        TaskHolder holder = new TaskHolder<>();
        Map<Integer, TaskHolder<Void>> map = pendingCallbacks;
        if (TextUtils.isEmpty(queueStr)) {
            size = 0;
        } else {
            String str = queueStr;
            String str2 = ",";
            String[] queuedTopics = str.split(str2);
            // The leading empty piece is not an entry: with topicSequence 2 and stored ",S!a,U!b",
            // the split gives three pieces, so size is 2 and the new entry is keyed 4.
            size = queuedTopics.length - 1;
        }
        map.put(Integer.valueOf(size + topicSequence), holder);
        return holder.source;
    }

    public final synchronized boolean hasPendingTopics() {
        return peekTopic() != null;
    }

    public final boolean syncPendingTopics(FirebaseInstanceId firebaseInstance) {
        while (true) {
            String topic;
            synchronized (this) {
                // Peeking under the object lock stops enqueueTopic from changing the queue
                // mid-read; the network call below runs without the lock.
                topic = peekTopic();
                if (topic == null) {
                    FirebaseInstanceId.k();
                    return true;
                }
            }
            String encodedTopic = topic;
            String str = encodedTopic;
            String str2 = "!";
            String[] parts = str.split(str2);

            boolean success = false;
            try {
                // An entry not in the form op!name, or with an op other than S or U, counts as
                // success and is dropped without any call.
                if (parts.length == 2) {
                    String topicOperation = parts[0];
                    String topicName = parts[1];
                    // The hash test is only a quick filter; equals confirms the single-letter op.
                    int hash = topicOperation.hashCode();
                    int i = -1;
                    if (hash != 83) {
                        if (hash == 85 && topicOperation.equals("U")) {
                            i = 1;

                        } else {
                            i = -1;
                        }
                    } else if (topicOperation.equals("S")) {
                        i = 0;
                    }
                    // "S" subscribes, "U" unsubscribes
                    if (i == 0) {
                        firebaseInstance.a(topicName);
                        FirebaseInstanceId.k();
                    } else if (i == 1) {

                        firebaseInstance.b(topicName);
                        FirebaseInstanceId.k();
                    }
                }

                success = true;
            } catch (IOException e) {
                String str3 = "FirebaseInstanceId";
                String str4 = "Topic sync failed: ";
                String message = String.valueOf(e.getMessage());
                if (message.length() != 0) {
                    message = str4.concat(message);
                } else {
                    message = new String(str4);
                }
                String str5 = message;
                Log.e(str3, str5);
            }

            if (!success) {
                return false;
            }
            TaskHolder holder;
            synchronized (this) {
                // The head entry was keyed with the current topicSequence, so its holder is taken
                // before the counter moves on.
                holder = pendingCallbacks.remove(Integer.valueOf(topicSequence));

                removeTopic(topic);
                topicSequence++;
            }

            if (holder != null) {
                // The task is completed outside the lock, so its listeners run without holding it.
                holder.source.setResult(null);
            }
        }
    }

    public final String peekTopic() {
        String queueStr;
        synchronized (store) {
            queueStr = store.read();
        }

        if (!TextUtils.isEmpty(queueStr)) {
            // entries[0] is whatever comes before the first comma, normally empty, so the head
            // entry is entries[1]; null means nothing is queued.
            String[] entries = queueStr.split(",");
            if (entries.length > 1 && !TextUtils.isEmpty(entries[1])) {
                return entries[1];
            }
        }
        return null;
    }

    public final synchronized boolean removeTopic(String topic) {
        synchronized (store) {
            String queueStr;
            queueStr = store.read();
            String prefix = String.valueOf(topic);
            // Removes the head only if the stored string starts with a comma plus this topic:
            // removing "S!a" from ",S!a,U!b" leaves ",U!b". Otherwise the store is left untouched
            // and false is returned.
            if (queueStr.startsWith(prefix.length() != 0 ? ",".concat(prefix) : new String(","))) {
                String removed = String.valueOf(topic);
                String remaining = queueStr.substring(
                        (removed.length() != 0 ? ",".concat(removed) : new String(",")).length());
                store.write(remaining);
                return true;
            }
            return false;
        }
    }
}
