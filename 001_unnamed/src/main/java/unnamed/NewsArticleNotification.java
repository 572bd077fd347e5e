/*
 * Represents a news article push notification whose content can be refreshed in place. It is built
 * either from a push Bundle or from a stream holding a bundle read by readFromStream, followed by
 * a version-0 block of icon URI, refresh state, refresh count and layout flag, the same block
 * writeToStream writes after the superclass data. The refresh state drives everything else:
 * isDisplayable fetches a new article while REFRESHING and moves to SHOW or FAILED,
 * createRemoteViews shows a refresh button in every state except HIDE, and that button's intent
 * asks for another refresh with the state set to REFRESHING.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.opera.android.gcm.PushNotificationService;
import com.opera.android.notifications.NotificationEvent;
import com.opera.mini.nativc.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class NewsArticleNotification extends NewsPushNotification {

    /**
     * code is the value stored in bundles and streams, and the constructor looks states up by it,
     * so codes must stay unique.
     */
    public enum RefreshState {

        HIDE(0), SHOW(1), REFRESHING(2), FAILED(3);

        public final int code;

        RefreshState(int code) { this.code = code; }

    }

    /**
     * Ten seconds, passed to loadIcon when an article is fetched during a refresh.
     */
    public static final long REFRESH_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10);

    public Uri articleUri;

    public Bitmap bigIcon;

    public RefreshState refreshState;

    public int refreshCount;

    /**
     * Selects the compact default layout, but only while the state is HIDE; see getLayoutId.
     */
    public final boolean useDefaultLayout;

    /**
     * The same Bundle object that was passed in, not a copy; the stream constructor and
     * createRefreshIntent write into it.
     */
    public Bundle extras;

    public NewsArticleNotification(Context context, Bundle pushBundle, NotificationAction action,
                                   NewsSourceFactory newsSourceFactory) throws IllegalArgumentException {
        super(context, pushBundle, action, newsSourceFactory);

        // A missing or empty title rejects the whole notification.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Missing or empty title");
        }

        articleUri = getIconUri(pushBundle);

        // A missing key means HIDE; the code is then matched against each state, so 2 gives
        // REFRESHING and an unknown code such as 7 throws.
        int code = pushBundle.getInt("news_refresh_state", RefreshState.HIDE.code);

        RefreshState foundState = null;
        for (RefreshState state : RefreshState.values()) {
            if (state.code == code) {
                foundState = state;
                break;
            }
        }

        if (foundState == null) {
            throw new IllegalArgumentException("Invalid refresh state");
        }

        // The Discover backend accepts only HIDE.
        if (foundState != RefreshState.HIDE && backend == FeedMode.Discover) {
            throw new IllegalArgumentException("Refresh article is not supported by discover");
        }

        refreshState = foundState;
        refreshCount = pushBundle.getInt("news_refresh_count", 0);

        // When the bundle does not set the flag, it is true only for the Discover backend.
        useDefaultLayout = pushBundle.getBoolean("news_use_default_layout", backend == FeedMode.Discover);

        extras = pushBundle;
    }

    public NewsArticleNotification(Context context, DataInputStream inputData,
                                   NotificationAction action, NewsSourceFactory newsSourceFactory)
            throws IOException, IllegalArgumentException {
        this(context, readBundle(inputData), action, newsSourceFactory);

        // After construction, the action's category value and extras are merged into the same
        // bundle, replacing keys of the same name.
        if (action != null) {
            extras.putInt("notification_action_type", action.getCategory().value);
            extras.putAll(action.extras);
        }
    }

    private static Bundle readBundle(DataInputStream input) throws IOException {
        Bundle pushBundle = readFromStream(input);

        // The version follows the superclass data, and only 0 is accepted, matching what
        // writeToStream writes.
        int version = input.readInt();

        if (version != 0) {
            throw new IOException("Bad article push notification version");
        }

        // The read order must mirror writeToStream field for field: URI string, state code, count,
        // layout flag.
        pushBundle.putString("news_icon_url", input.readUTF());
        pushBundle.putInt("news_refresh_state", input.readInt());
        pushBundle.putInt("news_refresh_count", input.readInt());
        pushBundle.putBoolean("news_use_default_layout", input.readBoolean());
        return pushBundle;
    }

    @Override
    public void writeToStream(DataOutputStream output) throws IOException {
        super.writeToStream(output);

        output.writeInt(0); // version
        output.writeUTF(articleUri != null ? articleUri.toString() : "");
        output.writeInt(refreshState.code);
        output.writeInt(refreshCount);
        output.writeBoolean(useDefaultLayout);
    }

    @Override
    public boolean isDisplayable() {
        // While REFRESHING, this shows the notification with false, fetches the next entry and
        // swaps in its title, text, icon, article id and action. It ends in SHOW on success, and
        // in FAILED when no entry comes back or reading throws IOException. The method returns
        // false only when no source can be created.
        if (refreshState == RefreshState.REFRESHING) {
            NewsArticleSource newsSource = store.createSource(backend);

            if (newsSource == null) {
                return false;
            }

            show(AppServices.appContext, false);

            try {
                NewsArticleSource.NewsSourceEntry entry = newsSource.getNextEntry();

                if (entry != null) {
                    title = ((NewsArticleArgs) entry).webArticle.key;
                    String text = ((NewsArticleArgs) entry).webArticle.itemId;
                    // A null item id becomes empty text, which createRemoteViews then hides.
                    this.text = text != null ? text : "";
                    articleUri = Uri.parse(((NewsArticleArgs) entry).webArticle.imageUri.toString());
                    // REFRESH_TIMEOUT_MILLIS is the last argument here, unlike the shorter call in
                    // updateViews.
                    bigIcon = loadIcon(articleUri,
                            AppServices.getResources().getDimensionPixelSize(R.dimen.notification_big_icon_width),
                             AppServices.getResources().getDimensionPixelSize(R.dimen.notification_height_collapsed),
                            3072, 10, REFRESH_TIMEOUT_MILLIS);
                    articleId = entry.getArticleId();

                    // An entry that the operation rejects replaces any earlier action with null.
                    NewsFeedArticleOperation articleAction = null;
                    try {
                        articleAction = new NewsFeedArticleOperation(context, ((NewsArticleArgs) entry).buildBundle());
                    } catch (IllegalArgumentException ignored) {
                        // an article that cannot be opened leaves the notification without an action
                    }
                    payload = articleAction;
                    if (payload != null) {
                        // The notification's own push extras are copied into the new action's
                        // extras.
                        payload.extras.putAll(extras);
                    }

                    // Counts only successful refreshes; createRefreshIntent later stores the count
                    // in the bundle.
                    refreshCount++;
                    refreshState = RefreshState.SHOW;

                } else {
                    refreshState = RefreshState.FAILED;
                }

            } catch (IOException e) {
                refreshState = RefreshState.FAILED;
            }

        } else {
            // In any other state, only the big icon is reloaded from articleUri.
            updateViews();
        }
        return true;
    }

    @Override
    public PushNotificationType getChannelType() {
        return PushNotificationType.NEWS_ARTICLE;
    }

    @Override
    public NotificationEvent.NotificationDisplayType getDisplayType() {
        // Every state other than HIDE is reported as a reload.
        return refreshState == RefreshState.HIDE
                ? NotificationEvent.NotificationDisplayType.NORMAL
                : NotificationEvent.NotificationDisplayType.RELOAD;
    }

    @Override
    public OperationTypes.Type getType() {
        return OperationTypes.Type.NEWS_ARTICLE;
    }

    @Override
    public RemoteViews createRemoteViews() {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());

        // Icon, title and text are filled only for HIDE and SHOW; in REFRESHING and FAILED those
        // views keep what the layout defines.
        if (refreshState == RefreshState.HIDE || refreshState == RefreshState.SHOW) {
            applyIcon(views, bigIcon);
            views.setInt(com.leanplum.fcm.R.id.title, "setMaxLines", getMaxTitleLines());
            views.setTextViewText(com.leanplum.fcm.R.id.title, title);

            if (TextUtils.isEmpty(text)) {
                views.setViewVisibility(com.leanplum.fcm.R.id.text, View.GONE);

            } else {
                views.setTextViewText(com.leanplum.fcm.R.id.text, text);
            }
        }

        // Mirrors getLayoutId: the default layout is used only while hidden, and in every other
        // case normal_push_content is made visible.
        boolean hideContent = useDefaultLayout && (refreshState == RefreshState.HIDE);
        if (!hideContent) {
            views.setViewVisibility(R.id.normal_push_content, View.VISIBLE);
        }

        if (refreshState != RefreshState.HIDE) {
            views.setViewVisibility(R.id.button_refresh, View.VISIBLE);

            int iconRes;
            switch (refreshState) {
                case REFRESHING: iconRes = R.drawable.news_feed_notification_refreshing; break;
                case FAILED: iconRes = R.drawable.news_feed_notification_refresh_failed; break;
                // SHOW falls through to the plain refresh icon.
                default: iconRes = R.drawable.news_feed_notification_refresh; break;
            }
            views.setImageViewResource(R.id.button_refresh, iconRes);

            // While refreshing, the button has no click intent. In other states, a broadcast keyed
            // by the notification id is attached, and FLAG_UPDATE_CURRENT replaces earlier extras.
            if (refreshState != RefreshState.REFRESHING) {
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                        createRefreshIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.button_refresh, pendingIntent);

            } else {
                views.setOnClickPendingIntent(R.id.button_refresh, null);
            }
        }
        return views;
    }

    @Override
    public void updateViews() {
        if (articleUri != null) {
            bigIcon = loadIcon(articleUri,
                    AppServices.getResources().getDimensionPixelSize(R.dimen.notification_big_icon_width),
                    AppServices.getResources().getDimensionPixelSize(R.dimen.notification_height_collapsed));
        } else {
            bigIcon = null;
        }
    }

    public Intent createRefreshIntent() {
        // Writes into the shared extras under the same keys the bundle constructor reads;
        // REFRESHING's ordinal, 2, equals its code.
        extras.putInt("news_refresh_count", refreshCount);
        extras.putInt("news_refresh_state", RefreshState.REFRESHING.ordinal());
        extras.putInt("id", id);
        return PushNotificationService.createRefreshIntent(context, extras);
    }

    public int getLayoutId() {
        boolean hideContent = useDefaultLayout && (refreshState == RefreshState.HIDE);
        return hideContent ? R.layout.news_notification_article_default
                : R.layout.news_notification_article;
    }

    public int getMaxTitleLines() {
        return 2;
    }
}
