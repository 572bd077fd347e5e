/*
 * Keeps the feed items of one stream, read from a content provider filtered by stream_id, and
 * writes them back on demand. The constructor starts a background load through itemsLoader. When
 * that load finishes, the runnables queued in taskQueue are flushed, so callers use postRunnable
 * to wait for the data. Every list operation goes through itemsLoader.get(). replaceAll also
 * removes the ids of dropped items from active impression trackers registered as observers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StreamItemStore implements ItemList<FeedItem> {

  public interface StreamObserver {}

  // Columns to read
  public static final String[] COLUMNS = new String[] {
      "_id",
      "annotations",
      "summary",
      "feed_url",
      "image_url",
      "title",
      "url",
      "date",
      "article_id",
      "aggregator_id",
      "admarvel_distributor_id",
      "publisher_id",
      "content_source_id",
      "category_code"
  };
  /**
   * Each INDEX constant is the position of its column name in COLUMNS; reordering that array
   * without updating these breaks every cursor read.
   */
  private static final int INDEX_ID = 0;
  private static final int INDEX_ANNOTATIONS = 1;
  private static final int INDEX_SUMMARY = 2;
  private static final int INDEX_FEED_URL = 3;
  private static final int INDEX_IMAGE_URL = 4;
  private static final int INDEX_TITLE = 5;
  private static final int INDEX_URL = 6;
  private static final int INDEX_DATE = 7;
  private static final int INDEX_ARTICLE_ID = 8;
  private static final int INDEX_AGGREGATOR_ID = 9;
  private static final int INDEX_ADMARVEL_DISTRIBUTOR_ID = 10;
  private static final int INDEX_PUBLISHER_ID = 11;
  private static final int INDEX_CONTENT_SOURCE_ID = 12;
  private static final int INDEX_CATEGORY_CODE = 13;

  public final MainExecutor taskQueue = new MainExecutor();
  public final Set<StreamObserver> observers = new HashSet<StreamObserver>();

  /**
   * This selection and its argument limit both the query and the delete in clear2 to rows of this
   * stream.
   */
  public final String selection;
  public final String[] selectionArgs;

  public final LazyTask<List<FeedItem>> itemsLoader = new LazyTask<List<FeedItem>>() {
    @Override
    public List<FeedItem> compute() {
      List<FeedItem> items = new ArrayList<FeedItem>();
      Cursor cursorCursor = context.getContentResolver().query(StreamContract.contentUri,
          COLUMNS,
          selection,
          selectionArgs,
          null);
      if (cursorCursor != null) {
        if (cursorCursor.moveToFirst()) {
          do {
            // Each row becomes a FeedItem. Annotations are stored as a bracketed list, so the
            // brackets are stripped and the rest is split on commas; for example "[a, b]" gives
            // "a" and " b", with the space kept.
            items.add(new FeedItem(cursorCursor.getString(INDEX_TITLE),
                cursorCursor.getString(INDEX_SUMMARY),
                Uri.parse(cursorCursor.getString(INDEX_IMAGE_URL)),
                cursorCursor.getString(INDEX_ANNOTATIONS).replace("[", "").replace("]", "")
                    .split(","),
                Uri.parse(cursorCursor.getString(INDEX_URL)),
                AppUtils.buildArticleUri(cursorCursor.getString(INDEX_ID)),
                Uri.parse(cursorCursor.getString(INDEX_FEED_URL)),
                null,
                cursorCursor.getString(INDEX_ID),
                new Date(cursorCursor.getLong(INDEX_DATE)),
                cursorCursor.getString(INDEX_CATEGORY_CODE),
                new ArticleData(cursorCursor.getString(INDEX_ARTICLE_ID),
                    cursorCursor.getString(INDEX_AGGREGATOR_ID),
                    cursorCursor.getString(INDEX_CATEGORY_CODE),
                    cursorCursor.getString(INDEX_PUBLISHER_ID),
                    cursorCursor.getInt(INDEX_CONTENT_SOURCE_ID),
                    cursorCursor.getString(INDEX_ADMARVEL_DISTRIBUTOR_ID))
            ));
          } while (cursorCursor.moveToNext());
        } // else is valid. Just an empty list
        // The cursor is closed only when it is non-null; a null cursor produces an empty list.
        cursorCursor.close();
      }
      return items;
    }
  };
  public final Context context;
  public final FeedSpec stream;

  public StreamItemStore(Context context, FeedSpec stream) {
    this.context = context;
    this.stream = stream;
    this.selection = "stream_id=?";
    this.selectionArgs = new String[] {
        String.valueOf(stream.id)
    };
    // Read from database and notify anyone who waits after that
    TaskRunner.execute(new AsyncTask<Void, List<FeedItem>, List<FeedItem>>() {
      @Override
      public List<FeedItem> doInBackground(Void... voidParams) {
        return itemsLoader.get();
      }

      @Override
      public void onPostExecute(List<FeedItem> feedItems) {
        // onPostExecute runs on the main thread once loading is done; flushing taskQueue lets
        // runnables queued through postRunnable proceed.
        taskQueue.flush();
      }
    }, new Void[0]);
  }

  @Override
  public List<FeedItem> subList2(int fromIndex, int toIndex) {
    // The view is unmodifiable but still backed by the live list, so later changes show through
    // it.
    return Collections.unmodifiableList(getItemList().subList(fromIndex, toIndex));
  }

  @Override
  public void clear2() {
    // clear2 rewrites the stream's stored rows. Each current item is converted to ContentValues
    // using the column names the loader reads, then every row for this stream is deleted and the
    // new set is bulk-inserted.
    List<ContentValues> cvValues = new ArrayList<ContentValues>(getItemList().size());
    for (int i = 0; i < getItemList().size(); i++) {
      FeedItem item = getItemList().get(i);
      ContentValues cv = new ContentValues();
      cv.put("_id", item.id);
      // Arrays.toString writes the bracketed, comma-separated form that the loader parses.
      cv.put("annotations", Arrays.toString(item.tags));
      cv.put("date", item.date.getTime());
      cv.put("image_url", item.uri.toString());
      cv.put("url", item.thumbUri.toString());
      cv.put("feed_url", item.previewUri.toString());
      cv.put("summary", item.subtitle);
      cv.put("title", item.title);
      cv.put("article_id", item.owner.articleId);
      cv.put("aggregator_id", item.owner.aggregatorId);
      cv.put("category_code", item.owner.categoryCode);
      cv.put("publisher_id", item.owner.publisherId);
      cv.put("content_source_id", item.owner.contentSourceId);
      cv.put("admarvel_distributor_id", item.owner.admarvelDistributorId);
      // stream_id links each row to this store's selection.
      cv.put("stream_id", String.valueOf(stream.id));
      cvValues.add(cv);
    }
    // The delete comes before the insert, so rows for items no longer in the list are removed.
    context.getContentResolver().delete(StreamContract.contentUri,
        selection,
        selectionArgs);
    ContentValues[] values = new ContentValues[cvValues.size()];
    context.getContentResolver().bulkInsert(StreamContract.contentUri,
        cvValues.toArray(values));
  }

  /**
   * Posts a task to the queue that will be executed when the data is loaded from the database
   *
   * @param runnable The task to execute
   */
  @Override
  public void postRunnable(Runnable runnable) {
    MainThreadUtils.initialize();
    taskQueue.post(runnable);
  }

  /**
   * Replace all items in the store with a new set of items
   *
   * @param items The items to replace with
   */
  @Override
  public void replaceAll(Collection<? extends FeedItem> items) {
    // oldItems ends up holding items that were present before but are absent from the new set,
    // compared by equals; for example, old [A,B,C] and new [B,D] leave [A,C].
    List<FeedItem> oldItems = new ArrayList<FeedItem>(getItemList());
    oldItems.removeAll(items);
    getItemList().clear();
    getItemList().addAll(items);
    // Drop the removed items from every active impression tracker
    for (StreamObserver observer : new HashSet<StreamObserver>(observers)) {
      // Every observer is cast to ImpressionTracker, so any other StreamObserver type throws
      // ClassCastException.
      final ImpressionTracker impressionTracker = (ImpressionTracker)observer;
      if (!impressionTracker.active) {
        continue;
      }
      for (FeedItem oldItem : oldItems) {
        impressionTracker.seenIds.remove(oldItem.id);
        impressionTracker.reportedIds.remove(oldItem.id);
      }
      impressionTracker.update();
    }
  }

  @Override
  public boolean addAll(int index, Collection<? extends FeedItem> collection) {
    return getItemList().addAll(index, collection);
  }

  @Override
  public boolean addAll(Collection<? extends FeedItem> collection) {
    return getItemList().addAll(collection);
  }

  @Override
  public List<FeedItem> snapshot() {
    // The loader's list is wrapped in an unmodifiable view rather than copied, so later edits
    // still appear in the snapshot.
    return Collections.unmodifiableList(itemsLoader.get());
  }

  @Override
  public void refresh() {
  }

  public final List<FeedItem> getItemList() {
    return itemsLoader.get();
  }

  @Override
  public boolean isEmpty() {
    return getItemList().isEmpty();
  }

  @Override
  public int size() {
    return getItemList().size();
  }
}
