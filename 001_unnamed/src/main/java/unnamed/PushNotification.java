/*
 * Base class for a push notification built from a Bundle of keyed values. The constructor reads
 * and checks those keys, using defaults for missing ones. Subclasses supply the type and channel
 * and may override hooks that return fixed defaults here. The same fields round-trip through a
 * versioned binary format: writeToStream writes them in a fixed order, and readFromStream rebuilds
 * a Bundle for the constructor. show posts the Notification from createBuilder under getTag and
 * id. Equality and hashing use only id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.opera.android.notifications.NotificationEvent;
import com.opera.android.notifications.PushNotificationEvent;
import com.opera.mini.nativc.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PushNotification {

    public final Context context;

    public final Origin origin;

    public int id;

    public String title;
    public String text;

    public final int visibility;

    public final boolean enableSound;
    public final boolean enableVibration;
    public final boolean enableLights;

    public final boolean forceHeadsUp;

    public final ShowState showState;

    public NotificationAction payload;

    public PendingIntent deleteIntent;

    public String trackingId;

    public final String ruleId;

    public final boolean reportStats;

    public PushNotification(Context context,
            Bundle jsonObj, NotificationAction payload)
            throws IllegalArgumentException {
        this.context = context;
        this.payload = payload;
        // With a payload, the type code is added to the bundle first. The bundle then either
        // becomes the payload's extras object or is merged into it, overwriting keys already
        // there, so the action carries every notification key.
        if (payload != null) {
            jsonObj.putInt("notification_type", getType().value);
            if (payload.extras == null) {
                payload.extras = jsonObj;
            } else {
                payload.extras.putAll(jsonObj);
            }
        }
        // A missing origin defaults to -1, which matches no Origin and so throws.
        Origin origin = Origin.fromValue(jsonObj.getInt("origin", -1));
        if (origin == null)
            throw new IllegalArgumentException("Invalid or missing origin");
        this.origin = origin;
        // Without an id, uptime in milliseconds is used. Since equals compares only id, two
        // notifications built without ids in the same millisecond compare equal.
        id = jsonObj.getInt("id", (int)SystemClock.uptimeMillis());
        title = jsonObj.getString("title", "");
        text = jsonObj.getString("text", "");
        visibility = jsonObj.getInt("visibility", Notification.VISIBILITY_PUBLIC);
        enableSound = jsonObj.getBoolean("enable_sound", false);
        enableVibration = jsonObj.getBoolean("enable_vibration", false);
        enableLights = jsonObj.getBoolean("enable_lights", false);
        forceHeadsUp = jsonObj.getBoolean("force_heads_up", false);
        ShowState showState = null;
        // A missing show_state means ANY (0); any value that matches no ShowState throws.
        int ssv = jsonObj.getInt("show_state", ShowState.ANY.value);
        for (ShowState s : ShowState.values()) {
            if (s.value == ssv) {
                showState = s;
                break;
            }
        }
        if (showState == null)
            throw new IllegalArgumentException("Invalid show state");
        this.showState = showState;
        trackingId = jsonObj.getString("tracking_id", "");
        ruleId = jsonObj.getString("rule_id", "");
        // report_stats defaults to true, unlike the display flags above, which default to false.
        reportStats = jsonObj.getBoolean("report_stats", true);
    }

    public abstract OperationTypes.Type getType();

    public abstract PushNotificationType getChannelType();

    public String getTypeName() {
        return null;
    }

    public boolean showNotification() {
        return false;
    }

    /** Pending notifications that answer true are dropped without being shown. */
    public boolean shouldDiscard() {
        return false;
    }

    public boolean isDisplayable() {
        return true;
    }

    public void onDeferred() {}

    public void refresh() {}

    public void handleAction(NotificationAction action) {}

    public NotificationChannels.ChannelSpec getChannel() {
        return NotificationChannels.otherChannel;
    }

    public boolean isLocal() {
        return false;
    }

    public NotificationEvent.NotificationSource getSource() {
        // FIREBASE and NEWSFEED both report NEWS_FEED; only APPBOY has its own source.
        return origin == Origin.APPBOY
                ? NotificationEvent.NotificationSource.APPBOY
                : NotificationEvent.NotificationSource.NEWS_FEED;
    }

    public NotificationEvent.NotificationDisplayType getDisplayType() {
        return NotificationEvent.NotificationDisplayType.NORMAL;
    }

    public String getTag() {
        return null;
    }

    public ErrorCode getErrorCode() {
        switch (origin) {
            case APPBOY:
                return ErrorCode.APPBOY;
            case FIREBASE:
                return ErrorCode.FIREBASE;
            case NEWSFEED:
                return ErrorCode.NEWS_FEED;
        }
        // Satisfies the compiler, which does not treat a switch statement over an enum as covering
        // every path.
        return ErrorCode.APPBOY;
    }

    public static Bundle readFromStream(DataInputStream dis) throws IOException {
        // Accepts only format version 2 and throws IOException on any other. The reads must follow
        // writeToStream's field order exactly, and the last boolean is consumed so the whole
        // record is read.
        int version = dis.readInt();
        if (version != 2)
            throw new IOException("Bad push notification version");
        Bundle jsonObj = new Bundle();
        jsonObj.putInt("id", dis.readInt());
        jsonObj.putString("title", dis.readUTF());
        jsonObj.putString("text", dis.readUTF());
        jsonObj.putInt("origin", dis.readInt());
        jsonObj.putInt("show_state", dis.readInt());
        jsonObj.putInt("visibility", dis.readInt());
        jsonObj.putBoolean("enable_sound", dis.readBoolean());
        jsonObj.putBoolean("enable_vibration", dis.readBoolean());
        jsonObj.putBoolean("enable_lights", dis.readBoolean());
        jsonObj.putBoolean("force_heads_up", dis.readBoolean());
        jsonObj.putString("tracking_id", dis.readUTF());
        jsonObj.putString("rule_id", dis.readUTF());
        jsonObj.putBoolean("report_stats", dis.readBoolean());
        dis.readBoolean();  // unused
        return jsonObj;
    }

    public PushNotificationEvent.Builder extendEvent(PushNotificationEvent.Builder builder) {
        return builder;
    }

    public void onDismissed() {}

    public void onPayloadChanged(NotificationAction newPayload) {}

    public void writeToStream(DataOutputStream dos) throws IOException {
        // readFromStream accepts only the version written here, so the field list and order in
        // both methods change together.
        dos.writeInt(2); // version
        dos.writeInt(id);
        dos.writeUTF(title);
        dos.writeUTF(text);
        dos.writeInt(origin.value);
        dos.writeInt(showState.value);
        dos.writeInt(visibility);
        dos.writeBoolean(enableSound);
        dos.writeBoolean(enableVibration);
        dos.writeBoolean(enableLights);
        dos.writeBoolean(forceHeadsUp);
        dos.writeUTF(trackingId);
        dos.writeUTF(ruleId);
        dos.writeBoolean(reportStats);
        dos.writeBoolean(false);  // unused, always false
    }

    public boolean isSupported() {
        return true;
    }

    public void show(Context context, boolean pushToEventStream) {
        // The system service comes from the context argument, while createBuilder uses the
        // constructor's context. A RuntimeException from building or posting is reported only when
        // pushToEventStream is true, and is otherwise dropped.
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nm.notify(getTag(), id, createBuilder().build());
        } catch (RuntimeException e) {
            if (pushToEventStream) {
                ReportedException.report("NEWS", e);
            }
        }
    }

    public NotificationBuilder createBuilder() {
        int defaults = 0;
        // Alerts form a bit mask. For example, sound plus lights gives DEFAULT_SOUND |
        // DEFAULT_LIGHTS, and the lights bit also sets FLAG_SHOW_LIGHTS below. Vibration is added
        // only on KitKat or newer.
        boolean vibrationAllowed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (enableSound)
            defaults |= Notification.DEFAULT_SOUND;
        if (enableVibration && vibrationAllowed)
            defaults |= Notification.DEFAULT_VIBRATE;
        if (enableLights)
            defaults |= Notification.DEFAULT_LIGHTS;
        int priority = Notification.PRIORITY_DEFAULT;
        // Heads-up adds vibration on KitKat or newer even when enable_vibration is false, and
        // raises priority to PRIORITY_MAX.
        if (forceHeadsUp) {
            if (vibrationAllowed)
                defaults |= Notification.DEFAULT_VIBRATE;
            priority = Notification.PRIORITY_MAX;
        }
        NotificationBuilder nb = new NotificationBuilder(context, getChannel().id);
        nb.notificationObject.icon = R.drawable.push_icon;
        nb.visibility = visibility;
        // Alerts only once and is removed when tapped.
        nb.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        nb.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        Notification notification = nb.notificationObject;
        notification.defaults = defaults;
        if ((defaults & Notification.DEFAULT_LIGHTS) != 0)
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        nb.priority = priority;
        nb.setContentTitle(title);
        nb.setContentText(text);
        // Without a payload the notification has no content intent.
        if (payload != null)
            nb.contentIntent = payload.createPendingIntent(context);
        if (deleteIntent != null)
            nb.notificationObject.deleteIntent = deleteIntent;
        return nb;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only id.
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof PushNotification))
            return false;
        PushNotification other = (PushNotification)o;
        return other.id == id;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * The int values are what the bundle and stream store; the constructor matches them by value.
     */
    public enum ShowState {
        ANY(0),
        UNLOCKED(1),
        ;

        public final int value;

        ShowState(int value) { this.value = value; }
    }

    public enum Origin {
        APPBOY(0),
        FIREBASE(1),
        NEWSFEED(2),
        ;

        public final int value;
        Origin(int value) { this.value = value; }
        /**
         * Returns null for an unknown value, which the constructor turns into
         * IllegalArgumentException.
         */
        public static Origin fromValue(int value) {
            for (Origin o : values())
                if (o.value == value)
                    return o;
            return null;
        }
    }

}
