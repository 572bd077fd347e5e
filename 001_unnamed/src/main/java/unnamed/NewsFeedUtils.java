package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.opera.android.notifications.FacebookNotificationBarForegroundService;
import com.opera.android.notifications.FacebookNotificationBroadcastReceiver;

/**
 * The Facebook notification bar: an ongoing notification that counts the unread Facebook
 * notifications by type and opens Facebook from its buttons. Its state is kept in the
 * FACEBOOK_NOTIFICATION_BAR preferences.
 */
public class NewsFeedUtils {
    public static final String CHANNEL_ID = "facebook_bar";
    /** The id the bar's foreground service shows it under. */
    public static final int NOTIFICATION_ID = 1339;
    public static final String FACEBOOK_URL = "https://m.facebook.com/";

    public static SharedPreferences preferences() {
        return AppServices.getPreferences(PrefCategory.FACEBOOK_NOTIFICATION_BAR);
    }

    public static boolean isNotificationBarEnabled() {
        return preferences().getBoolean("enabled", false);
    }

    public static boolean isFacebookBarEnabled() {
        return isNotificationBarEnabled() && canShowFacebookNotificationBar();
    }

    /**
     * Foreground services with a notification channel need Android 8.
     */
    public static boolean canShowFacebookNotificationBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public void setEnabled(boolean enabled) {
        preferences().edit().putBoolean("enabled", enabled).apply();
        if (enabled) {
            startBar();
        } else {
            AppServices.appContext.stopService(
                    new Intent(AppServices.appContext, FacebookNotificationBarForegroundService.class));
        }
    }

    public void startBar() {
        if (!isFacebookBarEnabled()) {
            return;
        }
        AppServices.appContext.startForegroundService(
                new Intent(AppServices.appContext, FacebookNotificationBarForegroundService.class));
    }

    public int getUnreadCount(String type) {
        return preferences().getInt("unread_" + type, 0);
    }

    public Notification createBarNotification(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Facebook", NotificationManager.IMPORTANCE_LOW));
        }
        int unread = 0;
        for (String key : preferences().getAll().keySet()) {
            if (key.startsWith("unread_")) {
                unread += preferences().getInt(key, 0);
            }
        }
        // A tap on the bar is its button without a type: Facebook's home page.
        Intent open = new Intent("notification.bar.button.click")
                .setClass(context, FacebookNotificationBroadcastReceiver.class);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("Facebook")
                .setNumber(unread)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    public void onNotificationReceived(Context context, String type, String thumbnailPath) {
        preferences().edit().putInt("unread_" + type, getUnreadCount(type) + 1).apply();
        refreshBar(context);
    }

    public void onNotificationClicked(Context context, String type) {
        preferences().edit().remove("unread_" + type).apply();
        refreshBar(context);
    }

    /**
     * Opens Facebook at the page of the button's notification type; -1, no button, opens the home
     * page.
     */
    public void onBarButtonClicked(Context context, int buttonType) {
        String path = buttonType < 0 ? "" : buttonType == 0 ? "notifications.php" : "messages/";
        Intent intent = IntentUtils.createOriginIntent(context, IntentUtils.IntentOrigin.FACEBOOK);
        intent.setData(Uri.parse(FACEBOOK_URL + path));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A visit to Facebook's notifications page counts as reading them.
     */
    public void onUrlVisited(Context context, String url) {
        if (url != null && url.startsWith(FACEBOOK_URL + "notifications")) {
            SharedPreferences.Editor editor = preferences().edit();
            for (String key : preferences().getAll().keySet()) {
                if (key.startsWith("unread_")) {
                    editor.remove(key);
                }
            }
            editor.apply();
            refreshBar(context);
        }
    }

    public void refreshBar(Context context) {
        if (!isFacebookBarEnabled()) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, createBarNotification(context));
    }
}
