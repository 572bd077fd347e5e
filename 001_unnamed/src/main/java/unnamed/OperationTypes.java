package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Turns push data into notifications and their click actions. The notification type travels as
 * "notification_type" and the action kind as "notification_action_type"; both are stored in the
 * notification files, so the enums keep their order.
 */
public class OperationTypes {

    public final Context context;
    public final NotificationFactory factory;

    public OperationTypes(Context context) {
        this.context = context;
        factory = new NotificationFactory(context);
    }

    /**
     * Without withAction the notification is built without a click action, as when the action
     * itself is being handled.
     */
    public PushNotification parse(Context context, Bundle data, boolean withAction)
            throws IllegalArgumentException {
        NotificationAction action = null;
        if (withAction && data.containsKey("notification_action_type")) {
            Kind kind = Kind.fromInt(data.getInt("notification_action_type"));
            if (kind == null) {
                throw new IllegalArgumentException("Invalid notification action type");
            }
            action = createAction(context, kind, data);
        }
        Type type = Type.fromInt(data.getInt("notification_type", -1));
        if (type == null) {
            throw new IllegalArgumentException("Invalid notification type");
        }
        return factory.createNotification(type, context, data, action);
    }

    public PushNotification createNotification(Type type, DataInputStream input, NotificationAction action)
            throws IOException, IllegalArgumentException {
        PushNotification notification = factory.createNotificationFromStream(type, context, input, action);
        if (notification == null) {
            throw new IllegalArgumentException("Invalid notification type " + type);
        }
        return notification;
    }

    public static NotificationAction createAction(Context context, Kind kind, Bundle data)
            throws IllegalArgumentException {
        switch (kind) {
            case SHOW_UI:
                return new DefaultActionRequest(data);
            case OPEN_URL:
                return new OpenUrlAction(data);
            case SHOW_CLIP_MESSAGE:
                return new OpenClipMessageOperation(data);
            case SHOW_NEWS_ARTICLE:
                return new ShowArticleOperation(context, data);
            case SHOW_NEWS_CATEGORY:
                return new NewsCategoryOperation(data);
            case SHOW_NEWS_DIGEST:
                return new NewsDigestOperation(data);
            case SHOW_NEWSFEED_ARTICLE:
                return new NewsFeedArticleOperation(context, data);
        }
        throw new IllegalArgumentException("Unknown action kind " + kind);
    }

    /**
     * What a tap on a notification does.
     */
    public enum Kind {
        SHOW_UI,
        OPEN_URL,
        SHOW_CLIP_MESSAGE,
        SHOW_NEWS_ARTICLE,
        SHOW_NEWS_CATEGORY,
        SHOW_NEWS_DIGEST,
        SHOW_NEWSFEED_ARTICLE;

        public final int value = ordinal();

        public static Kind fromInt(int value) {
            for (Kind kind : values()) {
                if (kind.value == value) {
                    return kind;
                }
            }
            return null;
        }
    }

    /**
     * How a notification looks; NotificationFactory builds each but NONE.
     */
    public enum Type {
        NONE,
        NEWS_ARTICLE,
        NEWS_BIG_PIC,
        NEWS_RICH_MEDIA,
        NEWS_TEXT_LIST,
        NEWS_BAR,
        CLIP_MESSAGE;

        public final int value = ordinal();

        public static Type fromInt(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
