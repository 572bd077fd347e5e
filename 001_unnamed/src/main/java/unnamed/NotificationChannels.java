/*
 * Declares the app's notification channels and registers them with the system on Android O and
 * later. Each ChannelSpec adds itself to ALL_CHANNELS when constructed, so initializing this class
 * builds the nine specs declared here, in order. createChannels then creates every group in
 * ChannelGroup and calls create on each registered spec, which resolves the label, lets the
 * subclass's configure set badges, lights, vibration and lock-screen visibility, attaches the
 * group if any, and records that it ran. All lookups go through AppServices.appContext, which must
 * be set before any of these calls.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationChannels {

    /**
     * configure runs before the channel is registered, and once a channel exists on a device the
     * system ignores later app changes to most of its settings, such as badges, lights and
     * visibility, for that id.
     */
    public static final ChannelSpec mediaPlayerChannel = new ChannelSpec(
            "media_player",
            R.string.notification_channel_media_player_label,
            NotificationManagerCompat.IMPORTANCE_LOW) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
    };

    /**
     * Both download channels belong to the DOWNLOADS group, so create registers that group before
     * adding them.
     */
    public static final ChannelSpec downloadsActiveChannel = new ChannelSpec(
            "downloads_active",
            R.string.notification_channel_downloads_active_label,
            NotificationManagerCompat.IMPORTANCE_LOW,
            ChannelGroup.DOWNLOADS) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.setShowBadge(false);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }
    };

    /**
     * Finished downloads use minimum importance yet still show a badge, unlike the active-download
     * channel.
     */
    public static final ChannelSpec downloadsFinishedChannel = new ChannelSpec(
            "downloads_finished",
            R.string.notification_channel_downloads_finished_label,
            NotificationManagerCompat.IMPORTANCE_MIN,
            ChannelGroup.DOWNLOADS) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }
    };

    /**
     * High importance with vibration turned off; the news channel below differs by enabling
     * vibration.
     */
    public static final ChannelSpec warningsChannel = new ChannelSpec(
            "warnings",
            R.string.notification_channel_warnings_label,
            NotificationManagerCompat.IMPORTANCE_HIGH) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
    };

    public static final ChannelSpec newsChannel = new ChannelSpec(
            "news",
            R.string.notifications_news_heading,
            NotificationManagerCompat.IMPORTANCE_HIGH) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.enableVibration(true);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
    };

    public static final ChannelSpec facebookChannel = new ChannelSpec(
            "facebook",
            R.string.notifications_facebook_heading,
            NotificationManagerCompat.IMPORTANCE_LOW) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }
    };

    public static final ChannelSpec privateTabsChannel = new ChannelSpec(
            "private_tabs",
            R.string.notification_category_private_tabs,
            NotificationManagerCompat.IMPORTANCE_LOW) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }
    };

    public static final ChannelSpec productNewsChannel = new ChannelSpec(
            "product_news",
            R.string.notification_channel_product_news_label,
            NotificationManagerCompat.IMPORTANCE_DEFAULT) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
    };

    public static final ChannelSpec otherChannel = new ChannelSpec(
            "other",
            R.string.notification_channel_other_label,
            NotificationManagerCompat.IMPORTANCE_LOW) {
        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void configure(NotificationChannel channel) {
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        }
    };

    /**
     * Return the NotificationManager that is used to create notifications for this app.
     */
    public static NotificationManager getNotificationManager() {
        // Looked up from the application context on each call rather than cached.
        Context context = AppServices.appContext;
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Takes a string resource id and resolves it against the application context, so the label
     * follows the locale in effect at the time of the call.
     */
    public static CharSequence getChannelLabel(int channelLabel) {
        Context context = AppServices.appContext;
        return context.getString(channelLabel);
    }

    public static void createChannels() {
        // Channels and groups only exist from Android O, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) AppServices.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Groups are created before any channel; create also registers its own group, so a grouped
        // spec still works when create is called on its own.
        for (ChannelGroup group : ChannelGroup.values()) {
            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(group.id, AppServices.appContext.getString(group.nameRes)));
        }
        // Iterates the shared list filled by the ChannelSpec constructors; calling this static
        // method initializes the class, so the specs declared above are already in the list.
        for (ChannelSpec channel : ChannelSpec.ALL_CHANNELS) {
            channel.create();
        }
    }

    /**
     * Logical groupings of notification channels.
     */
    public enum ChannelGroup {
        /**
         * The id is what grouped channels reference through setGroup, and the label resource gives
         * the group's visible name.
         */
        DOWNLOADS("downloads", R.string.menu_downloads);

        ChannelGroup(String id, int label) {
            this.id = id;
            nameRes = label;
        }

        public final String id;
        public final int nameRes;

    }

    /**
     * A specification of an app notification channel.
     */
    public static abstract class ChannelSpec {

        /**
         * Filled by each constructor in construction order and not cleared here, so constructing a
         * spec twice adds two entries.
         */
        public static final List<ChannelSpec> ALL_CHANNELS = new ArrayList<>();

        public final String id;
        public final int labelRes;
        public final int importance;
        public final ChannelGroup group;
        /**
         * Set by create after registration; it lives in memory only, so each new process registers
         * the channel again on its first create call.
         */
        public boolean created;

        public ChannelSpec(String id, int labelRes, int importance,
                    ChannelGroup group) {
            this.id = id;
            this.labelRes = labelRes;
            this.importance = importance;
            this.group = group;
            ALL_CHANNELS.add(this);
        }

        public ChannelSpec(String id, int labelRes, int importance) {
            this(id, labelRes, importance, null);
        }

        public final void create() {
            // Returns early both below Android O and when this instance already created its
            // channel, so repeated calls do no work.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || created) {
                return;
            }
            CharSequence label = getChannelLabel(labelRes);
            NotificationChannel channel = new NotificationChannel(this.id, label, importance);
            configure(channel);
            NotificationManager manager = getNotificationManager();
            // Specs without a group, such as the warnings channel, are left ungrouped.
            if (group != null) {
                NotificationChannelGroup groupSpec = new NotificationChannelGroup(group.id, getChannelLabel(group.nameRes));
                manager.createNotificationChannelGroup(groupSpec);
                channel.setGroup(group.id);
            }
            // Registered last so the configure settings and the group are part of this
            // registration.
            manager.createNotificationChannel(channel);
            created = true;
        }

        /**
         * Implemented by each spec to set channel options; create calls it only on Android O and
         * later, before the channel is registered.
         */
        @TargetApi(Build.VERSION_CODES.O)
        public abstract void configure(NotificationChannel channel);

        /**
         * True only when app notifications are on and this channel's importance is not
         * IMPORTANCE_NONE, so a user who turned the news channel off gets false; the channel must
         * already exist, since getNotificationChannel returns null for an unknown id.
         */
        @TargetApi(Build.VERSION_CODES.O)
        public boolean isEnabled() {
            NotificationManager nm = getNotificationManager();
            return nm.areNotificationsEnabled() && nm.getNotificationChannel(id).getImportance() != NotificationManagerCompat.IMPORTANCE_NONE;
        }
    }
}
