/*
 * Loads and saves lists of push notifications in a binary file, capped at a maximum count. Each
 * file holds a format version int (0), a count, then records written by writeNotification: an
 * action category int (or -1 for none), the action's own bytes, a notification type int, then the
 * notification body. readNotification mirrors that order and uses the per-kind readers below,
 * which must consume exactly the bytes their action wrote, or the type int after them is read from
 * the wrong place. load deletes the file when its data can't be read, and save deletes it when
 * writing fails.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class NotificationStore {
    /**
     * Evaluated once when the class loads, so AppServices.appContext must already be set by then.
     */
    public static final String filesDir = AppServices.appContext.getFilesDir().getAbsolutePath() + "/";
    public final Context context;
    public final OperationTypes typeRegistry;

    public NotificationStore(Context context, OperationTypes typeRegistry) {
        this.context = context;
        this.typeRegistry = typeRegistry;
    }

    /**
     * A file that stores a group of notifications.
     */
    public static class NotificationFile {
        public final File file;
        /**
         * Both load and save cap the list at this value.
         */
        public final int maxCount;

        /**
         * Creates a new instance.
         *
         * @param fileName the path of the notification file
         * @param maxCount the maximum number of notifications
         */
        public NotificationFile(String fileName, int maxCount) {
            this.file = new File(fileName);
            this.maxCount = maxCount;
        }

        /**
         * Loads the notifications stored in this file. A corrupt file is deleted.
         *
         * @return at most maxCount notifications read from the file, or an empty list.
         */
        public List<PushNotification> load(final Context context, final OperationTypes operationTypes) {
            DataInputStream input = null;
            try {
                // A missing file throws FileNotFoundException, which returns an empty list without
                // deleting anything.
                input = new DataInputStream(new FileInputStream(file));
                if (input.readInt() != 0) {
                    // Unknown format version: discard the file
                    file.delete();
                    return new ArrayList<>();
                }
                // The stored count is clamped: a file claiming 50 records with maxCount 20 yields
                // only the first 20, and the remaining bytes are never read.
                int count = input.readInt();
                if (count > maxCount) {
                    count = maxCount;
                }

                final List<PushNotification> notifications = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    // An unknown action or notification type throws IllegalArgumentException,
                    // which is caught below and deletes the whole file.
                    notifications.add(readNotification(context, operationTypes, input));
                }
                return notifications;
            } catch (FileNotFoundException e) {

            } catch (IOException ioe) {

                // Covers truncated files (EOFException while reading) as well as other read
                // errors; deleting the file makes the next load start from an empty list.
                file.delete();

            } catch (IllegalArgumentException iae) {

                file.delete();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
            }
            // Reached only after a caught exception, since a successful read returns inside the
            // try.
            return new ArrayList<>();
        }

        /**
         * Reads one notification and its action from the stream. The caller closes the stream.
         */
        public static PushNotification readNotification(Context context, OperationTypes operationTypes, DataInputStream input)
                throws IOException, IllegalArgumentException {
            NotificationAction action = null;
            // -1 is the marker writeNotification uses for a notification without an action.
            int actionType = input.readInt();
            if (actionType != -1) {
                // fromInt returns null for a value with no matching kind, which is treated as a
                // corrupt record.
                OperationTypes.Kind actionKind = OperationTypes.Kind.fromInt(actionType);
                if (actionKind == null) {
                    throw new IllegalArgumentException("Invalid notification action type " + actionType);
                }

                // Kinds not listed leave action null and are rejected below.
                switch (actionKind) {
                    case SHOW_NEWS_DIGEST:
                        action = new NewsDigestOperation(readFromDigest(input));
                        break;
                    case SHOW_NEWS_ARTICLE:
                        action = readFromShowNews(context, input);
                        break;
                    case OPEN_URL:
                        action = new OpenUrlAction(readFromOpenUrl(input));
                        break;
                    case SHOW_NEWS_CATEGORY:
                        action = new NewsCategoryOperation(readFromNewsMode(input));
                        break;
                    case SHOW_CLIP_MESSAGE:
                        action = new OpenClipMessageOperation(readFromFeed(input));
                        break;
                    case SHOW_UI:
                        action = new DefaultActionRequest(readFrom(input));
                        break;
                    case SHOW_NEWSFEED_ARTICLE:
                        action = readFromNewsfeedV1(context, input);
                        break;
                }

                if (action == null) {
                    throw new IllegalArgumentException("Could not find notification action for type " +
                            actionKind.toString());
                }
            }

            // The type int comes right after the action's bytes, so it is only read correctly if
            // the action reader above consumed exactly what was written.
            int notificationType = input.readInt();
            OperationTypes.Type type = OperationTypes.Type.fromInt(notificationType);
            if (type == null) {
                throw new IllegalArgumentException("Invalid notification type " + notificationType);
            }

            // createNotification reads the notification's own fields from the rest of the record.
            return operationTypes.createNotification(type, input, action);
        }

        /**
         * Reads the base action fields, then a version int that must be 0, then the digest title
         * and the articles JSON, in that order.
         */
        private static Bundle readFromDigest(DataInputStream dis) throws IOException {
            Bundle data = BaseOperation.readFrom(dis);
            NotificationAction.checkVersion(dis, 0);
            data.putString("show_digest_title", dis.readUTF());
            data.putString("show_digest_articles_json", dis.readUTF());
            return data;
        }

        private static ShowArticleOperation readFromShowNews(Context context, DataInputStream dis) throws IOException {
            Bundle pyBundle = ShowArticleOperation.readFrom(dis);
            return new ShowArticleOperation(context, pyBundle);
        }

        /**
         * Same layout as the digest reader, followed by a category string and a forced-category
         * flag.
         */
        private static Bundle readFromNewsMode(DataInputStream dis) throws IOException {
            Bundle data = BaseOperation.readFrom(dis);
            NotificationAction.checkVersion(dis, 0);
            data.putString("news_category", dis.readUTF());
            data.putBoolean("news_forced_category", dis.readBoolean());
            return data;
        }

        /**
         * Starts from NotificationAction.readFromStream rather than BaseOperation.readFrom, then
         * reads the version, the URL and two flags in the order they were written.
         */
        private static Bundle readFromOpenUrl(DataInputStream dis) throws IOException {
            Bundle data = NotificationAction.readFromStream(dis);
            NotificationAction.checkVersion(dis, 0);
            data.putString("action_open_url", dis.readUTF());
            data.putBoolean("action_new_tab", dis.readBoolean());
            data.putBoolean("action_inject_startpage", dis.readBoolean());
            return data;
        }

        private static Bundle readFromFeed(DataInputStream dis)
                throws IOException {
            return OpenClipMessageOperation.readFrom(dis);
        }

        /**
         * After the common action fields and version check, only an int UI id follows.
         */
        private static Bundle readFrom(DataInputStream dis)
                throws IOException {
            Bundle data = NotificationAction.readFromStream(dis);
            NotificationAction.checkVersion(dis, 0);
            data.putInt("com.opera.android.extra.SHOW_UI_ID", dis.readInt());
            return data;
        }

        /**
         * Extends the show-article layout with a version int and four strings, which must be read
         * in this order.
         */
        private static NewsFeedArticleOperation readFromNewsfeedV1(Context context, DataInputStream dis) throws IOException {
            Bundle data = ShowArticleOperation.readFrom(dis);
            NotificationAction.checkVersion(dis, 0);
            data.putString("newsfeed_hot_topic", dis.readUTF());
            data.putString("newsfeed_category", dis.readUTF());
            data.putString("newsfeed_recommend_type", dis.readUTF());
            data.putString("newsfeed_type", dis.readUTF());
            return new NewsFeedArticleOperation(context, data);
        }

        public boolean save(List<PushNotification> notifications) {
            // Keeps the last maxCount entries; with 25 entries and maxCount 20, indices 5 through
            // 24 are written. subList is a view, so the caller's list is not changed.
            if (notifications.size() > maxCount) {
                notifications = notifications.subList(notifications.size() - maxCount, notifications.size());
            }

            DataOutputStream output = null;
            boolean error = false;
            try {
                // FileOutputStream truncates any existing file, so the old contents are gone once
                // writing starts.
                output = new DataOutputStream(new FileOutputStream(file));
                // format version
                output.writeInt(0);

                output.writeInt(notifications.size());
                for (PushNotification notification : notifications) {
                    writeNotification(output, notification);
                }
            } catch (FileNotFoundException e) {
                // The file could not be opened, so there is nothing to delete and save returns
                // false.
                error = true;
            } catch (IOException ioe) {
                error = true;

                // Removes a partly written file, so the next load returns an empty list instead of
                // a truncated one.
                file.delete();

            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {

                }
            }

            return !error;
        }

        /**
         * Writes a notification's action, then the notification's type and the notification itself.
         */
        public static void writeNotification(DataOutputStream output, PushNotification notification) throws IOException {
            NotificationAction action = notification.payload;
            if (action == null) {
                output.writeInt(-1);
            } else {
                // The category value written here is what Kind.fromInt must map back when the file
                // is read.
                output.writeInt(action.getCategory().value);
                action.writeToStream(output);
            }
            // Written after the action bytes, matching the order readNotification expects.
            output.writeInt(notification.getType().value);
            notification.writeToStream(output);
        }
    }
}
