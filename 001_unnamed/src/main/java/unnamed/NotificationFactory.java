/*
 * Builds push notification actions and notifications. fromAction maps an intent action string to
 * an operation object. The two create methods map a card type's ordinal to a notification class,
 * built either from a Bundle or from fields read off a DataInputStream. Every notification
 * receives the one NewsSourceFactory that the constructor builds from the given context.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import java.io.DataInputStream;
import java.io.IOException;

public class NotificationFactory {

    /**
     * Passed to every notification that this factory creates.
     */
    public NewsSourceFactory settings;

    public NotificationFactory(Context appContext) {
        settings = new NewsSourceFactory(appContext);
    }

    /**
     * Unknown actions return null rather than throwing, while a null action throws
     * NullPointerException from the string switch; some operations take the global app context
     * instead of one from the caller.
     */
    public static NotificationAction fromAction(String action, Bundle data) throws IllegalArgumentException {
        switch (action) {
            case "com.opera.android.action.SHOW_NEWS":
                return new NewsCategoryOperation(data);
            case "com.opera.android.action.SHOW_NEWS_ARTICLE":
                return new ShowArticleOperation(AppServices.appContext, data);
            case "com.opera.android.action.SHOW_NEWSFEED_ARTICLE":
                return new NewsFeedArticleOperation(AppServices.appContext, data);
            case "com.opera.android.action.SHOW_NEWS_DIGEST":
                return new NewsDigestOperation(data);
            case "com.opera.android.action.OPEN_CLIP_MESSAGE":
                return new OpenClipMessageOperation(data);
        }
        return null;
    }

    /**
     * Boxes the compat manager's answer for the global app context.
     */
    public static Boolean isEnabled() throws Exception {
        return NotificationManagerCompat.from(AppServices.appContext).areNotificationsEnabled();
    }

    /**
     * Only ordinals 1 to 6 are mapped, so a type with ordinal 3 gives a NewsRichMediaNotification,
     * while any other ordinal, 0 included, throws IllegalArgumentException.
     */
    public PushNotification createNotification(OperationTypes.Type cardType, Context context, Bundle push_data, NotificationAction action) throws IllegalArgumentException {
        switch (cardType.ordinal()) {
            case 1:
                return new NewsArticleNotification(context, push_data, action, settings);
            case 2:
                return new NewsBigPicNotification(context, push_data, action, settings);
            case 3:
                return new NewsRichMediaNotification(context, push_data, action, settings);
            case 4:
                return new NewsTextListNotification(context, push_data, action, settings);
            case 5:
                return new NewsBarNotification(context, push_data, action, settings);
            case 6:
                return new ClipMessageNotification(context, push_data, action, settings);
        }

        throw new IllegalArgumentException();
    }

    /**
     * Maps the same ordinals as createNotification but returns null for unmapped ones instead of
     * throwing; most types read themselves from the stream, while the big-picture and text-list
     * types are rebuilt here into a Bundle.
     */
    public PushNotification createNotificationFromStream(OperationTypes.Type cardType, Context context, DataInputStream push_data, NotificationAction action) throws IOException, IllegalArgumentException {
        switch (cardType.ordinal()) {
            case 1:
                return new NewsArticleNotification(context, push_data, action, settings);
            case 2: {
                // Reads must follow the writer's order: the shared digest fields, a version int
                // that must be 0, then the icon URL and the domain as UTF strings.
                Bundle data = NewsDigestNotification.readFromStream(push_data);
                int version = push_data.readInt();
                if (version != 0) {
                    throw new IOException("Bad big pic push notification version");
                }
                data.putString("news_icon_url", push_data.readUTF());
                data.putString("news_domain", push_data.readUTF());
                return new NewsBigPicNotification(context, data, action, settings);
            }
            case 3:
                return new NewsRichMediaNotification(context, push_data, action, settings);
            case 4: {
                // Same layout as the big-picture case, except that only the icon URL follows the
                // version.
                Bundle data = NewsDigestNotification.readFromStream(push_data);
                int version = push_data.readInt();
                if (version != 0) {
                    throw new IOException("Bad text list push notification version");
                }
                data.putString("news_icon_url", push_data.readUTF());
                return new NewsTextListNotification(context, data, action, settings);
            }
            case 5:
                return new NewsBarNotification(context, push_data, action, settings);
            case 6:
                return new ClipMessageNotification(context, push_data, action, settings);
        }
        return null;
    }
}
