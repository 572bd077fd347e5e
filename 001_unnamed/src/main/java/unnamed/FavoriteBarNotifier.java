/*
 * Builds and posts an ongoing notification that shows a row of favorites with thumbnails. The
 * constructor copies the favorites list. postNotification stores the thumbnails, then
 * buildNotification fills five slots from both lists by index and adds a right arrow. The
 * notification is marked ongoing and cannot be cleared. A RuntimeException while building or
 * posting is reported instead of thrown, and the callback runs with null in either case.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBarNotifier {

    public Context context;
    public final List<FavoritesManager.Favorite> favorites;
    public List<Bitmap> thumbnails;

    public FavoriteBarNotifier(Context context, List<FavoritesManager.Favorite> favorites) {
        this.context = context;
        // A copy, so later changes to the caller's list do not change the slots.
        this.favorites = new ArrayList<>(favorites);
    }

    /**
     * The context argument is used only to get the notification service; layouts and intents use
     * the context given at construction. thumbnails must be set before buildNotification runs,
     * because that method indexes into it.
     */
    public void postNotification(Context context, OnResultCallback callback, List<Bitmap> thumbnails) {
        this.thumbnails = thumbnails;

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = buildNotification();
            // The id is fixed at 1338, so each post replaces the earlier bar instead of adding a
            // second one.
            notificationManager.notify(1338, notification);
        } catch (RuntimeException e) {
            ReportedException.report("FAVORITE_BAR", e);
        }
        callback.onResult(null);
    }

    public final Notification buildNotification() {
        NotificationBuilder notificationBuilder = new NotificationBuilder(context, NotificationChannels.otherChannel.id);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.favorite_notification_bar);
        remoteViews.removeAllViews(R.id.favorite_bar);

        // There are always five slots. With three favorites, slots 3 and 4 get a null title, no
        // bitmap, a hidden border and no click intent.
        for (int index = 0; index < 5; index++) {

            // An index past the end of either list gives null, which leaves that part of the slot
            // empty.
            FavoritesManager.Favorite favorite = index >= 0 && index < favorites.size() ? favorites.get(index) : null;
            Bitmap bitmap = index >= 0 && index < thumbnails.size() ? thumbnails.get(index) : null;

            RemoteViews itemViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_favorite_item);
            remoteViews.addView(R.id.favorite_bar, itemViews);
            itemViews.setTextViewText(com.leanplum.fcm.R.id.title, favorite != null ? favorite.title : null);
            itemViews.setImageViewBitmap(R.id.thumbnail, bitmap);
            itemViews.setViewVisibility(R.id.image_border, favorite != null ? View.VISIBLE : View.GONE);

            if (favorite == null) {
                itemViews.setOnClickPendingIntent(R.id.favorite, null);
            } else {
                itemViews.setOnClickPendingIntent(R.id.favorite, favorite
                        .createClickIntent(IntentUtils.IntentOrigin.FAVORITES_BAR).createPendingIntent(context));
            }

            // The ad label is hidden in every slot.
            itemViews.setViewVisibility(R.id.ad_label, View.GONE);
        }

        RemoteViews arrowViews = new RemoteViews(context.getPackageName(), R.layout.favorite_bar_right_arrow);
        remoteViews.addView(R.id.favorite_bar, arrowViews);
        // The arrow is drawn from a glyph string resource, tinted, and its tap intent comes from
        // an action tagged with the favorites-bar origin.
        arrowViews.setImageViewBitmap(R.id.arrow, BitmapUtil.getTintedBitmapFromResource(context, R.string.glyph_favorite_bar_right_arrow, R.color.black_54));
        arrowViews.setOnClickPendingIntent(R.id.arrow,
                new UiFavoriteAction(IntentUtils.IntentOrigin.FAVORITES_BAR).createPendingIntent(context));

        // The icon and custom view are set directly on the builder's notification object before
        // build is called.
        Notification notification = notificationBuilder.notificationObject;
        notification.contentView = remoteViews;
        notification.icon = R.drawable.push_icon;

        // No default sound, vibration or lights.
        notificationBuilder.defaults = 0;
        notificationBuilder.visibility = Notification.VISIBILITY_SECRET;
        // FLAG_AUTO_CANCEL is off and FLAG_ONGOING_EVENT is on, so tapping the bar does not remove
        // it.
        notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, false);
        notificationBuilder.setFlag(Notification.FLAG_ONGOING_EVENT, true);

        Notification builtNotification = notificationBuilder.build();
        // FLAG_NO_CLEAR keeps the bar in place when all notifications are cleared.
        builtNotification.flags |= Notification.FLAG_NO_CLEAR;
        return builtNotification;
    }
}
