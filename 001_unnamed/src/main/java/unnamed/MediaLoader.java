package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

import unnamed.MediaTypeMap.MediaType;

/**
 * Reads the media store for the media picker. The streams of each media type are kept in cache so
 * that the picker's pages share them.
 */
public class MediaLoader {
    public static final int RECENT_LIMIT = 50;
    public static final String[] PROJECTION = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED};

    public final ContentResolver resolver;
    public final AppExecutors executors;
    public final Map<MediaType, Flowable<List<MediaRow>>> cache = new EnumMap<>(MediaType.class);

    public MediaLoader(ContentResolver resolver, AppExecutors executors) {
        this.resolver = resolver;
        this.executors = executors;
    }

    /**
     * count copies of clause, joined by OR.
     */
    public static String joinClauses(int count, String clause) {
        return joinClauses(count, clause, "OR");
    }

    public static String joinClauses(int count, String clause, String operator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(' ').append(operator).append(' ');
            }
            builder.append(clause);
        }
        return builder.toString();
    }

    public static String likePattern(String extension) {
        return "%." + extension;
    }

    /**
     * Emits once at subscription and again whenever the store changes under the query's uri.
     */
    public static FlowableOnSubscribe<Object> querySource(ContentResolver resolver, MediaQuery query) {
        return emitter -> {
            ContentObserver observer = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    emitter.onNext(query);
                }
            };
            resolver.registerContentObserver(query.uri, true, observer);
            emitter.setCancellable(() -> resolver.unregisterContentObserver(observer));
            emitter.onNext(query);
        };
    }

    public Flowable<List<MediaRow>> load(MediaQuery query, Object trigger) {
        return Flowable.fromCallable(() -> query(query, Integer.MAX_VALUE)).subscribeOn(executors.ioScheduler);
    }

    /**
     * The most recently changed files of the store, newest first.
     */
    public Flowable<List<MediaRow>> recentRows() {
        MediaQuery query = new MediaQuery(MediaType.NONE, MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.SIZE + " > ?", new String[]{"0"},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        return Flowable.fromCallable(() -> query(query, RECENT_LIMIT)).subscribeOn(executors.ioScheduler);
    }

    public final List<MediaRow> query(MediaQuery query, int limit) {
        List<MediaRow> rows = new ArrayList<>();
        Cursor cursor = resolver.query(query.uri, PROJECTION, query.selection, query.selectionArgs, query.sortOrder);
        if (cursor == null) {
            return rows;
        }
        try {
            while (rows.size() < limit && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                Uri uri = ContentUris.withAppendedId(query.uri, cursor.getLong(0));
                rows.add(new MediaRow(uri, path, cursor.getLong(2), cursor.getLong(3) * 1000));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public static class MediaQuery {
        public final MediaType mediaType;
        public final Uri uri;
        public final String selection;
        public final String[] selectionArgs;
        public final String sortOrder;

        public MediaQuery(MediaType mediaType, Uri uri, String selection, String[] selectionArgs) {
            this(mediaType, uri, selection, selectionArgs, null);
        }

        public MediaQuery(MediaType mediaType, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
            this.mediaType = mediaType;
            this.uri = uri;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
        }
    }
}
