/*
 * Keeps a saved queue of pushed notification dialogs from the client update push channel and shows
 * them one at a time. decode parses each pushed message into a PushedNotification and builds a new
 * NotificationQueue with it added at the end. readContent and writeTo load and save the queue
 * through the Warmup base class. showNext offers the newest notification that is neither handled
 * nor snoozed, and its dialog buttons open the URL, snooze it once, or mark it handled. The
 * handled list is shared by these paths and guarded by synchronizing on that list, and each change
 * to it or to a snooze time is reported through onContentChanged.
 */
package com.opera.android;

import android.app.Activity;
import android.content.DialogInterface;

import com.opera.android.browser.ProtocolsHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AlertDialogBuilder;
import unnamed.BrowserTab;
import unnamed.BrowserUtils;
import unnamed.EventBus;
import unnamed.PushChannel;
import unnamed.SessionTracker;
import unnamed.StorageFiles;
import unnamed.Warmup;

public class PushedNotifications extends Warmup {
    /**
     * Three days, that is 259,200,000 ms; a first negative click postpones the notification by
     * this much.
     */
    public static final long SNOOZE_DURATION_MILLIS =
            TimeUnit.DAYS.toMillis(3);
    /**
     * Channel this Warmup is registered under; getInstance casts whatever this channel returns
     * back to PushedNotifications.
     */
    public static final PushChannel FEATURE = PushChannel.CLIENT_UPDATE;

    public enum ClickType { CLICK_POSITIVE, CLICK_NEGATIVE }

    /**
     * One notification; the five strings are read in a fixed order that matches the order
     * writeTo writes them.
     */
    public static class PushedNotification {
        public final String title;
        public final String message;
        public final String positiveLabel;
        public final String negativeLabel;
        public final String url;
        /**
         * -1 means never snoozed; any other value is the wall-clock time in ms after which
         * showNext may show it again. It is not part of a pushed message, so readContent reads it
         * separately after the five strings.
         */
        public long snoozeUntil = -1;

        /**
         * Reads the five strings and nothing more, so the stream is left at whatever follows,
         * which readContent then reads as the snooze time.
         */
        public PushedNotification(InputStream stream) throws IOException {
            this.title = BrowserUtils.readString(stream);
            this.message = BrowserUtils.readString(stream);
            this.positiveLabel = BrowserUtils.readString(stream);
            this.negativeLabel = BrowserUtils.readString(stream);
            this.url = BrowserUtils.readString(stream);
        }
    }

    /**
     * Posted after a dialog button click, with type naming the button. The second constructor
     * argument is 1 when the notification had never been snoozed and 2 otherwise.
     */
    public static class NotificationClickEvent {
        public final ClickType type;

        NotificationClickEvent(ClickType type, int attempt) {
            this.type = type;
        }
    }

    /**
     * Holds an unmodifiable list of notifications plus a mutable list of those the user has
     * finished with. The constructor is private, so queues are only built inside
     * PushedNotifications, and decode makes a new queue rather than changing notifications.
     */
    public static class NotificationQueue {
        /**
         * Kept in arrival order, oldest first, because decode adds new ones at the end.
         */
        public final List<PushedNotification> notifications;
        /**
         * Guarded by synchronizing on this list. Entries match by object identity, because
         * PushedNotification does not override equals.
         */
        public final List<PushedNotification> handled =
            new ArrayList<PushedNotification>();

        private NotificationQueue(List<PushedNotification> n) {
            this.notifications = Collections.unmodifiableList(n);
        }

        /**
         * Adds each notification that is not yet handled, and calls onContentChanged only if at
         * least one was added, so repeating the call reports nothing new.
         */
        public void markAllHandled() {
            boolean added = false;
            synchronized (handled) {
                for (PushedNotification n : notifications) {
                    if (!handled.contains(n)) {
                        added |= handled.add(n);
                    }
                }
            }
            if (added) {
                getInstance().onContentChanged(null);
            }
        }

        /**
         * Reports a change on every call, even when the notification was already handled.
         */
        public final void markHandled(PushedNotification notification) {
            synchronized (handled) {
                handled.add(notification);
            }
            getInstance().onContentChanged(null);
        }

        /**
         * Shows the next unhandled notification to the user.
         *
         * @param activity the calling activity.
         * @return true if it was able to show a notification to the user,
         * false otherwise
         */
        public boolean showNext(final Activity activity, final BrowserTab tab) {
            // One timestamp serves the whole scan, so every snooze check compares against the same
            // instant.
            long now = System.currentTimeMillis();
            // Walks from the end, so the newest notification is offered first; decode always
            // appends new ones at the end.
            for (int i = notifications.size(); i != 0;) {
                // Decrementing before use gives indices size-1 down to 0. With 3 notifications it
                // tries 2, 1 and 0, then stops when i reaches 0.
                int idx = --i;
                final PushedNotification notification = notifications.get(idx);
                // Only the contains check holds the lock; the dialog is built outside it.
                synchronized (handled) {
                    if (handled.contains(notification)) {
                        continue;
                    }
                }

                // Shown if it was never snoozed or its snooze time has passed; a snoozed one is
                // skipped and the next older one is tried.
                if (notification.snoozeUntil == -1
                        || notification.snoozeUntil < now) {
                    final DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // Read at click time. True means this is the first showing,
                                    // because only a negative click here or a value loaded by
                                    // readContent moves snoozeUntil off -1.
                                    boolean first = notification.snoozeUntil == -1;
                                    switch(which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Hands the URL and tab to ProtocolsHandler, then marks
                                        // the notification handled so it is not offered again.
                                        ProtocolsHandler.handleUrlWithCallback(notification.url, null, true,
                                                tab, null);
                                        markHandled(notification);
                                        EventBus.post(
                                                new NotificationClickEvent(
                                                        ClickType.CLICK_POSITIVE, first
                                                                ? 1 : 2));
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // A refusal after a snooze ends the notification, while a
                                        // first refusal only snoozes it. Example: refused at time
                                        // T, snoozeUntil becomes T + 259,200,000, and showNext
                                        // offers it again once now passes that value.
                                        if (!first) {
                                            markHandled(notification);
                                        } else {
                                            notification.snoozeUntil = System.currentTimeMillis()
                                                            + SNOOZE_DURATION_MILLIS;
                                            // writeTo saves the snooze time with the notification,
                                            // so setting it is reported as a content change too.
                                            getInstance().onContentChanged(null);
                                        }
                                        EventBus.post(
                                                new NotificationClickEvent(
                                                        ClickType.CLICK_NEGATIVE, first
                                                                ? 1 : 2));
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            };

                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    builder.setTitle(notification.title);
                    builder.setMessage(notification.message);
                    builder.positiveText = notification.positiveLabel;
                    builder.positiveListener = action;
                    builder.negativeText = notification.negativeLabel;
                    builder.negativeListener = action;
                    // Neither the back key nor a tap outside closes the dialog, so the user has to
                    // pick one of the two buttons, whose shared listener dismisses it.
                    builder.setCanceledOnTouchOutside(false);
                    builder.setCancelable(false);
                    builder.display();
                    // At most one dialog is shown per call.
                    return true;
                }
            }
            // Reached when the list is empty or every notification is handled or still snoozed.
            return false;
        }
    }

    /**
     * Throws ClassCastException if the channel holds an object of another type.
     */
    public static PushedNotifications getInstance() {
        return (PushedNotifications) FEATURE.getChannel();
    }

    public PushedNotifications() {
        super(FEATURE, StorageFiles.StorageType.GENERAL, "pushedNotifications", 0);
    }

    @Override
    public Object createDefault() {
        // Empty queue used when nothing is stored yet. Its list cannot be changed, so new arrivals
        // go through decode, which builds a fresh queue.
        return new NotificationQueue(Collections.<PushedNotification>emptyList());
    }

    @Override
    public Object readContent(InputStream state, int version, int n) throws IOException {
        // Each of the n entries is five strings followed by a long snooze time. Handled marks are
        // not stored, so a loaded queue starts with an empty handled list.
        List<PushedNotification> notifications =
                new ArrayList<PushedNotification>(n);
        for (int i = 0; i != n; i += 1) {
            PushedNotification notification = new PushedNotification(state);
            notification.snoozeUntil = BrowserUtils.readLong(state);
            notifications.add(notification);
        }
        return new NotificationQueue(notifications);
    }

    @Override
    public void writeTo(OutputStream out,
                     byte[] optionalMessage) throws IOException {
        // writeTo writes the header and count itself, and readContent receives that count as n;
        // handled notifications are left out, so they are gone after a reload.
        out.write(0);
        BrowserUtils.writeInt(out, version);
        NotificationQueue currentState =
                (NotificationQueue) content;
        List<PushedNotification> notifications = currentState.notifications;
        List<PushedNotification> handled;
        // Copies handled under the lock, so the rest of the write uses a fixed snapshot while
        // clicks may still add to the live list.
        synchronized (currentState.handled) {
            handled = new ArrayList<PushedNotification>(currentState.handled);
        }
        int c = notifications.size();
        // Number of entries actually written: 5 notifications with 2 handled writes 3.
        BrowserUtils.writeInt(out, c - handled.size());
        for (int i = 0; i != c; i += 1) {
            PushedNotification notification = notifications.get(i);
            if (handled.contains(notification)) {
                continue;
            }
            // The same five fields, in the order the PushedNotification constructor reads them
            // back.
            BrowserUtils.writeUtf(out, notification.title);
            BrowserUtils.writeUtf(out, notification.message);
            BrowserUtils.writeUtf(out, notification.positiveLabel);
            BrowserUtils.writeUtf(out, notification.negativeLabel);
            BrowserUtils.writeUtf(out, notification.url);

            long snoozeUntil = notification.snoozeUntil;
            // The long is split into its high and low 32 bits, high first; -1 becomes two ints of
            // -1.
            BrowserUtils.writeInt(out, (int) (snoozeUntil >>> 32));
            BrowserUtils.writeInt(out, (int) snoozeUntil);
        }
    }

    @Override
    public void onContentLoaded(Object state) {
        NotificationQueue notifications = (NotificationQueue) state;

        SessionTracker.enableFlags(65536);
    }

    @Override
    public Object decode(byte[] message) throws IOException {
        // A pushed message holds only the five strings with no snooze time, so the new
        // notification starts with snoozeUntil at -1.
        PushedNotification notification =
                new PushedNotification(new ByteArrayInputStream(message));
        NotificationQueue currentNotifications =
                (NotificationQueue) content;
        List<PushedNotification> updatedNotifications =
                new ArrayList<PushedNotification>(
                        currentNotifications.notifications.size());
        // Drops any existing notification with the same title. A repeated push with one title
        // therefore replaces the old entry, moves it to the end and loses its snooze and handled
        // state.
        for (PushedNotification n : currentNotifications.notifications) {
            if (!n.title.equals(notification.title)) {
                updatedNotifications.add(n);
            }
        }
        updatedNotifications.add(notification);
        NotificationQueue updated = new NotificationQueue(updatedNotifications);
        // Carries over handled marks only for notifications still in the new list, so the mark of
        // a replaced entry goes with it.
        synchronized (currentNotifications.handled) {
            for (PushedNotification n : currentNotifications.handled) {
                if (updatedNotifications.contains(n)) {
                    updated.handled.add(n);
                }
            }
        }
        // Returned as the new content; the old queue object is not changed.
        return updated;
    }
}
