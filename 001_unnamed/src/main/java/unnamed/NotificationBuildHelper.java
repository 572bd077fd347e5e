package unnamed;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies what a NotificationBuilder holds onto the platform Notification.Builder, for build() and
 * for the style to add itself to.
 */
public class NotificationBuildHelper implements NotificationBuilderAccessor {
    public final NotificationBuilder owner;
    public final Notification.Builder platformBuilder;
    public final Bundle extras = new Bundle();
    // The extras of each action, in action order; null where an action has none.
    public final List<Bundle> actions = new ArrayList<>();
    public final RemoteViews contentView;
    public final RemoteViews bigContentView;
    public final RemoteViews headsUpContentView;
    // 0 leaves alerts alone; 1 and 2 silence the group children or the group summary.
    public int groupAlertBehavior;

    public NotificationBuildHelper(NotificationBuilder b) {
        this.owner = b;
        this.platformBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(b.context, b.channelIdHint)
                : new Notification.Builder(b.context);
        Notification n = b.notificationObject;
        platformBuilder.setWhen(n.when)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(b.tickerText != null ? b.tickerText : n.tickerText, b.tickerView)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing(b.ongoing || (n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce(b.onlyAlertOnce || (n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(b.defaults | n.defaults)
                .setContentTitle(b.contentTitle)
                .setContentText(b.contentText)
                .setContentInfo(b.contentInfo)
                .setContentIntent(b.contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setFullScreenIntent(b.fullScreenIntent,
                        (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(b.largeIcon)
                .setNumber(b.number)
                .setProgress(b.progressMax, b.progress, b.progressIndeterminate)
                .setSubText(b.subText)
                .setShowWhen(b.showWhen)
                .setPriority(b.priority)
                .setGroup(b.groupKey)
                .setGroupSummary(b.groupSummary)
                .setSortKey(b.sortKey)
                .setColor(b.color)
                .setVisibility(b.visibility);
        if (n.sound != null) {
            platformBuilder.setSound(n.sound, n.audioStreamType);
        }
        for (Notification.Action action : b.actions) {
            platformBuilder.addAction(action);
            actions.add(action.getExtras());
        }
        if (b.extras != null) {
            extras.putAll(b.extras);
        }
        for (String person : b.people) {
            platformBuilder.addPerson(person);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            platformBuilder.setExtras(extras);
            if (b.contentView != null) {
                platformBuilder.setCustomContentView(b.contentView);
            }
            if (b.bigContentView != null) {
                platformBuilder.setCustomBigContentView(b.bigContentView);
            }
            if (b.headsUpContentView != null) {
                platformBuilder.setCustomHeadsUpContentView(b.headsUpContentView);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            platformBuilder.setColorized(b.colorized);
            if (b.shortcutId != null) {
                platformBuilder.setShortcutId(b.shortcutId);
            }
        }
        this.contentView = b.contentView;
        this.bigContentView = b.bigContentView;
        this.headsUpContentView = b.headsUpContentView;
    }

    @Override
    public Notification.Builder getBuilder() {
        return platformBuilder;
    }

    /**
     * Takes sound and vibration off a notification that its group alert behaviour keeps quiet.
     */
    public void silence(Notification notification) {
        notification.sound = null;
        notification.vibrate = null;
        notification.defaults &= ~Notification.DEFAULT_SOUND;
        notification.defaults &= ~Notification.DEFAULT_VIBRATE;
    }
}
