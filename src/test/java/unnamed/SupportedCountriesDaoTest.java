package unnamed;

import static org.junit.Assert.assertEquals;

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
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SupportedCountriesDaoTest {
    private CountriesTestDatabase database;
    private SupportedCountriesDao dao;
    private final List<List<CacheKey>> received = new ArrayList<>();
    private ProgressCallback subscription;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CountriesTestDatabase.class)
                .allowMainThreadQueries()
                .build();
        dao = new SupportedCountriesDao(database);
    }

    @After
    public void tearDown() {
        if (subscription != null) {
            subscription.cancel();
        }
        database.close();
    }

    private void observe() {
        dao.observeAll().subscribe(new StreamSubscriber<List<CacheKey>>() {
            @Override
            public void onSubscribe(ProgressCallback s) {
                subscription = s;
                s.onProgress(Long.MAX_VALUE);
            }

            @Override
            public void onNext(List<CacheKey> value) {
                received.add(value);
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** The stream starts with the stored rows and gives the new rows after each write. */
    @Test
    public void observeAllEmitsAgainAfterInsert() {
        dao.insertAll(Collections.singletonList(new CacheKey("NG", "flags/ng.png")));
        observe();
        assertEquals(1, received.size());
        assertEquals(Collections.singletonList(new CacheKey("NG", "flags/ng.png")), received.get(0));

        dao.insertAll(Arrays.asList(new CacheKey("NG", "flags/ng2.png"), new CacheKey("KE", "flags/ke.png")));
        // The fixture's tracker has no change triggers, so the test names the changed table.
        database.getInvalidationTracker().notifyObserversByTableNames("supported_countries");

        assertEquals(2, received.size());
        List<CacheKey> latest = received.get(1);
        assertEquals(2, latest.size());
        // OR REPLACE: the second write of NG replaced its flag instead of failing.
        assertEquals(true, latest.contains(new CacheKey("NG", "flags/ng2.png")));
        assertEquals(true, latest.contains(new CacheKey("KE", "flags/ke.png")));
    }
}
