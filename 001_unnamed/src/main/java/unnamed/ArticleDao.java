/*
 * Data access object for the offline_articles table, built on one RoomDatabase held for the
 * object's lifetime. The constructor prepares two things: an insert adapter that maps each
 * OfflineArticle field to a statement parameter, and a shared DELETE statement that deleteAll
 * uses. observeAll wraps a SELECT of every row in a Callable handed to RxQueries, and that
 * Callable maps each row back to an OfflineArticle. Each write method brackets its work in
 * beginTransaction, setTransactionSuccessful and endTransaction, so a thrown exception skips the
 * success mark and the transaction is rolled back.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ArticleDao extends OfflineArticleDao {

    public ArticleDao(RoomDatabase database) {
        this.database = database;
        // Parameter positions 1 to 14 in bind must follow the column order listed in createQuery;
        // adding or reordering a column means changing both together.
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                OfflineArticle article = (OfflineArticle) entity;
                // itemId is a primitive and is always bound; a value of 0 becomes NULL through
                // nullif in the query.
                statement.bindLong(1, article.itemId);
                String url = article.url;
                // Each nullable column is bound with bindNull when its field is null, rather than
                // passing null to bindString or bindLong.
                if (url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, url);
                }
                String host = article.host;
                if (host == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, host);
                }
                String title = article.title;
                if (title == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, title);
                }
                // timestamp is a boxed Long, so null is kept as SQL NULL instead of being stored
                // as 0.
                Long timestamp = article.timestamp;
                if (timestamp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, timestamp.longValue());
                }
                String imageWebPath = article.imageWebPath;
                if (imageWebPath == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, imageWebPath);
                }
                String detailImagePath = article.detailImagePath;
                if (detailImagePath == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, detailImagePath);
                }
                String contentPath = article.contentPath;
                if (contentPath == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, contentPath);
                }
                String articleType = article.articleType;
                if (articleType == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, articleType);
                }
                String categoryId = article.categoryId;
                if (categoryId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, categoryId);
                }
                // Booleans are stored as 1 or 0; observeAll reads them back by testing for
                // non-zero.
                statement.bindLong(11, (long) (article.transcoded ? 1 : 0));
                statement.bindLong(12, (long) (article.readed ? 1 : 0));
                String newsId = article.newsId;
                if (newsId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, newsId);
                }
                String newsEntryId = article.newsEntryId;
                if (newsEntryId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, newsEntryId);
                }
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites any row whose key conflicts with the new one, so
                // inserting an article with an existing itemId replaces that row rather than
                // failing.
                return "INSERT OR REPLACE INTO `offline_articles`(`itemId`,`url`,`host`,`title`,`timestamp`,`imageWebPath`,`detailImagePath`,`contentPath`,`articleType`,`categoryId`,`transcoded`,`readed`,`newsId`,`newsEntryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `offline_articles` WHERE `itemId` = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `offline_articles` SET `itemId` = ?,`url` = ?,`host` = ?,`title` = ?,`timestamp` = ?,`imageWebPath` = ?,`detailImagePath` = ?,`contentPath` = ?,`articleType` = ?,`categoryId` = ?,`transcoded` = ?,`readed` = ?,`newsId` = ?,`newsEntryId` = ? WHERE `itemId` = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE offline_articles SET readed=1 WHERE itemId = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE offline_articles SET detailImagePath=? WHERE url = ?";
            }
        };
        // Only this statement is kept in a field; deleteAll acquires and releases it around each
        // use.
        clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM offline_articles";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM offline_articles WHERE itemId NOT IN (SELECT itemId FROM offline_articles ORDER BY timestamp DESC LIMIT ?)";
            }
        };
    }

    public final RoomDatabase database;
    /**
     * Used by insertAll, whose insert call binds and executes one row per list element through
     * bind above.
     */
    public final EntityInsertionAdapter insertAdapter;

    public final SharedSQLiteStatement clearAdapter;

    @Override
    public Flowable<List<OfflineArticle>> observeAll()
    {
        // The query is acquired once per observeAll call and reused every time the Callable runs;
        // it is released only in the Callable's finalize.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM offline_articles", 0);
        // The table name array tells RxQueries which table this query depends on.
        return RxQueries.createObservable(this.database, new String[]{"offline_articles"}, new Callable() {
            @Override
            public List<OfflineArticle> call() throws Exception {
                Cursor cursor = ArticleDao.this.database.query(query);
                ArrayList<OfflineArticle> articles;
                try {
                    // Column positions are looked up by name on each run, and
                    // getColumnIndexOrThrow fails the call with an exception if the table lacks a
                    // column.
                    int itemIdIndex = cursor.getColumnIndexOrThrow("itemId");
                    int urlIndex = cursor.getColumnIndexOrThrow("url");
                    int hostIndex = cursor.getColumnIndexOrThrow("host");
                    int titleIndex = cursor.getColumnIndexOrThrow("title");
                    int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
                    int imageWebPathIndex = cursor.getColumnIndexOrThrow("imageWebPath");
                    int detailImagePathIndex = cursor.getColumnIndexOrThrow("detailImagePath");
                    int contentPathIndex = cursor.getColumnIndexOrThrow("contentPath");
                    int articleTypeIndex = cursor.getColumnIndexOrThrow("articleType");
                    int categoryIdIndex = cursor.getColumnIndexOrThrow("categoryId");
                    int transcodedIndex = cursor.getColumnIndexOrThrow("transcoded");
                    int readedIndex = cursor.getColumnIndexOrThrow("readed");
                    int newsIdIndex = cursor.getColumnIndexOrThrow("newsId");
                    int newsEntryIdIndex = cursor.getColumnIndexOrThrow("newsEntryId");
                    // Sized from the row count so the list never grows; an empty table yields an
                    // empty list, not null.
                    articles = new ArrayList<>(cursor.getCount());

                    while(cursor.moveToNext()) {
                        String url = cursor.getString(urlIndex);
                        String host = cursor.getString(hostIndex);
                        String title = cursor.getString(titleIndex);
                        Long timestamp = null;
                        // getLong would report NULL as 0, so isNull is checked first to keep a
                        // missing timestamp null.
                        if(!cursor.isNull(timestampIndex)) {
                            timestamp = Long.valueOf(cursor.getLong(timestampIndex));
                        }

                        String imageWebPath = cursor.getString(imageWebPathIndex);
                        String detailImagePath = cursor.getString(detailImagePathIndex);
                        String contentPath = cursor.getString(contentPathIndex);
                        String articleType = cursor.getString(articleTypeIndex);
                        String categoryId = cursor.getString(categoryIdIndex);
                        boolean transcoded = cursor.getInt(transcodedIndex) != 0;
                        boolean readed = cursor.getInt(readedIndex) != 0;
                        String newsId = cursor.getString(newsIdIndex);
                        String newsEntryId = cursor.getString(newsEntryIdIndex);
                        OfflineArticle article = new OfflineArticle(url, host, title, timestamp, imageWebPath, detailImagePath, contentPath, articleType, categoryId, transcoded, readed, newsId, newsEntryId);
                        // itemId is not a constructor parameter, so it is assigned after
                        // construction.
                        article.itemId = cursor.getInt(itemIdIndex);
                        articles.add(article);
                    }
                } finally {
                    // The cursor is closed even if a column lookup or read throws.
                    cursor.close();
                }

                return articles;
            }

            @Override
            public void finalize() {
                // Returns the acquired query to Room's pool once the Callable is garbage
                // collected.
                query.release();
            }
        });
    }

    @Override
    public int deleteAll() {
        SupportSQLiteStatement statement = clearAdapter.acquire();
        database.beginTransaction();

        int count;

        try {
            // executeUpdateDelete returns the number of rows removed, for example 3 for a table
            // holding three articles.
            count = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // endTransaction runs before the statement is released, and both run even when the
            // delete throws, so the shared statement is always handed back for reuse.
            database.endTransaction();
            clearAdapter.release(statement);
        }
        return count;
    }

    @Override
    public void insertAll(List<OfflineArticle> items) {
        database.beginTransaction();
        try {
            // All items are inserted inside one transaction: if the third of five rows fails, none
            // of the five are committed.
            insertAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveAll(List<OfflineArticle> items) {
        database.beginTransaction();

        try {
            // Whatever the inherited saveAll does on this database commits or rolls back as one
            // unit with this transaction.
            super.saveAll(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
