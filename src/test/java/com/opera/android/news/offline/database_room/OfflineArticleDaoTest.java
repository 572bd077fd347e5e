package com.opera.android.news.offline.database_room;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import unnamed.OfflineArticle;

@RunWith(RobolectricTestRunner.class)
public class OfflineArticleDaoTest {
    private OfflineNewsDatabase database;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), OfflineNewsDatabase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void tearDown() {
        database.close();
    }

    private static OfflineArticle article(String url, String title) {
        return new OfflineArticle(url, "news.test", title, 1000L, "img/" + title, null,
                "content/" + title, "normal", "top", false, false, null, "entry-" + title);
    }

    /** Saved articles are stored one row each; clearing reports how many it removed. */
    @Test
    public void savedArticlesAreClearedTogether() {
        database.articleDao().saveAll(Arrays.asList(
                article("https://news.test/a", "a"), article("https://news.test/b", "b")));

        assertEquals(2, database.articleDao().deleteAll());
        assertEquals(0, database.articleDao().deleteAll());
    }

    /** The url is unique: saving an article again under the same url replaces the stored one. */
    @Test
    public void savingTheSameUrlAgainReplacesTheArticle() {
        database.articleDao().saveAll(Arrays.asList(article("https://news.test/a", "first")));
        database.articleDao().saveAll(Arrays.asList(article("https://news.test/a", "second")));

        assertEquals(1, database.articleDao().deleteAll());
    }
}
