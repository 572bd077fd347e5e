/*
 * Base for notification actions that record when they were created, carry optional extras, and
 * build the intents fired when a notification is tapped. The creation time goes into a Bundle
 * under "action_created" through toBundle and comes back through the Bundle constructor. On a
 * stream it is written as version 2 followed by the long, and readFromStream checks that version.
 * handleClick parses the extras back into a PushNotification, posts click statistics when the
 * notification asks for them, and then hands control to that notification.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.opera.android.ResetUIOperation;
import com.opera.android.notifications.NotificationEvent;
import com.opera.android.notifications.PushNotificationEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class NotificationAction
{
    /**
     * Uptime in milliseconds rather than wall time; it is used to measure the time from creation
     * to a click or an event.
     */
    public final long createdAt;

    public Bundle extras;

    public NotificationAction()
    {
        this.createdAt = SystemClock.uptimeMillis();
    }

    public NotificationAction(Bundle extras) throws IllegalArgumentException
    {
        this.extras = extras;
        // Keeps the original time when the bundle came from toBundle and uses the current uptime
        // otherwise. A null bundle throws NullPointerException here.
        this.createdAt = extras.getLong("action_created", SystemClock.uptimeMillis());
    }

    public static Bundle readFromStream(DataInputStream in) throws IOException
    {
        // Reads in the same order that writeToStream writes: the version int 2, then the creation
        // time.
        checkVersion(in, 2);
        final Bundle b = new Bundle();
        b.putLong("action_created", in.readLong());
        return b;
    }

    public static void checkVersion(DataInputStream in, int expected) throws IOException
    {
        int ver = in.readInt();
        // Any version other than the expected one, for example 1 when 2 is expected, rejects the
        // stream with IOException.
        if (ver != expected) {
            throw new IOException("Bad version");
        }
    }

    public abstract Intent createIntent(Context context);

    public abstract boolean isClickable();

    public abstract OperationTypes.Kind getCategory();

    public boolean isPersistent()
    {
        return true;
    }

    public PendingIntent createActivityIntent(Context context, Intent intent)
    {
        // A new random request code on each call keeps pending intents built from equal intents
        // from matching each other; FLAG_ONE_SHOT lets the intent fire only once.
        return PendingIntent.getActivity(context, IntentUtils.nextRandomInt(), intent,
                                         PendingIntent.FLAG_ONE_SHOT);
    }

    public PendingIntent createUpdateCurrentIntent(Context context, final Intent intent)
    {
        // Same as createActivityIntent, but FLAG_UPDATE_CURRENT replaces the extras of a matching
        // pending intent.
        return PendingIntent.getActivity(context, IntentUtils.nextRandomInt(), intent,
                                         PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Intent createPushIntent(Context context, String action)
    {
        Intent intent = IntentUtils.createOriginIntent(context, IntentUtils.IntentOrigin.PUSH_NOTIFICATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        // The extras are added first, so the creation time from toBundle overwrites any
        // "action_created" value they carry.
        if (extras != null) intent.putExtras(extras);
        intent.putExtras(toBundle());
        return intent;
    }

    public PendingIntent createPendingIntent(Context context)
    {
        return createActivityIntent(context, createIntent(context));
    }

    public Bundle toBundle()
    {
        Bundle b = new Bundle();
        b.putLong("action_created", createdAt);
        return b;
    }

    public PushNotificationEvent.Builder createEvent(PushNotification notification)
    {
        PushNotificationEvent.Builder builder = new PushNotificationEvent.Builder(EventSource.ZERO, notification);
        builder.event.anyState = notification.showState == PushNotification.ShowState.ANY;
        // Time since creation; an action created at uptime 10000 and reported at 12500 gives 2500.
        builder.event.elapsedMillis = SystemClock.uptimeMillis() - createdAt;
        return builder;
    }

    public void mergeExtras(Bundle extras)
    {
        // The first merge takes the bundle object itself; later merges copy its keys in, and new
        // values overwrite old ones.
        if (this.extras == null) {
            this.extras = extras;
        } else {
            this.extras.putAll(extras);
        }
    }

    public void writeToStream(DataOutputStream out) throws IOException
    {
        out.writeInt(2);
        out.writeLong(createdAt);
    }

    public boolean handleClick()
    {
        MainThreadUtils.initialize();

        // Only extras tagged with "notification_type" are parsed; an IllegalArgumentException from
        // parsing is swallowed, so the click still returns a result.
        if (extras != null && extras.containsKey("notification_type")) {
            OperationTypes operationRunner = new OperationTypes(AppServices.appContext);
            try {
                PushNotification notification = operationRunner.parse(AppServices.appContext, extras, false);
                if (notification.reportStats) {
                    long now = SystemClock.uptimeMillis();
                    long duration = now - createdAt;
                    EventBus.post(new NotificationEvent(NotificationEvent.NotificationAction.CLICK, notification.getDisplayType(), notification.getSource(),
                            notification.showState == PushNotification.ShowState.ANY, duration));
                    EventBus.post(createEvent(notification).event);
                }
                notification.handleAction(this);
            } catch (IllegalArgumentException e) {
            }
        }

        // True only when the action is both persistent and clickable; the base class always
        // reports itself as persistent.
        return isPersistent() && isClickable();
    }

    public void postEvent(Object event)
    {
        // Resets the UI before posting the caller's event.
        EventBus.post(new ResetUIOperation(null));
        EventBus.post(event);
    }
}
