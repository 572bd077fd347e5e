package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DomainKeywordDaoTest {
    private KeywordTestDatabase database;
    private DomainKeywordDao dao;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KeywordTestDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = new DomainKeywordDao(database);
        dao.insertAdapter.insert(new DomainKeywordKey(1, 10));
        dao.insertAdapter.insert(new DomainKeywordKey(1, 11));
        dao.insertAdapter.insert(new DomainKeywordKey(1, 12));
        dao.insertAdapter.insert(new DomainKeywordKey(2, 10));
    }

    @After
    public void tearDown() {
        database.close();
    }

    private List<Long> keywordsOf(long domainId) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = database.query("SELECT keywordId FROM domain_to_keyword WHERE domainId = ? ORDER BY keywordId", new Object[]{domainId});
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /** Keywords leave only the given domain; the same keyword of another domain stays. */
    @Test
    public void deleteKeywordsRemovesOnlyTheDomainsListedKeywords() {
        dao.deleteKeywords(1, Arrays.asList(10L, 12L));
        assertEquals(Arrays.asList(11L), keywordsOf(1));
        assertEquals(Arrays.asList(10L), keywordsOf(2));
    }

    /** A null id is bound as NULL, which matches no row, while the other ids are still deleted. */
    @Test
    public void nullKeywordIdDeletesNothingForItsSlot() {
        dao.deleteKeywords(1, Arrays.asList(null, 11L));
        assertEquals(Arrays.asList(10L, 12L), keywordsOf(1));
    }

    /** The insert aborts on a pair that is already stored. */
    @Test
    public void insertingAStoredPairFails() {
        try {
            dao.insertAdapter.insert(new DomainKeywordKey(2, 10));
            fail("duplicate domain and keyword pair inserted");
        } catch (SQLiteConstraintException expected) {
        }
        assertEquals(Arrays.asList(10L), keywordsOf(2));
    }
}
