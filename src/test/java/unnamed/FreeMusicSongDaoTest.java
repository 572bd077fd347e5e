package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.opera.android.freemusic.database.FreeMusicDatabase;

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
public class FreeMusicSongDaoTest {
    private FreeMusicDatabase database;
    private AccountSession songs;

    @Before
    public void setUp() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), FreeMusicDatabase.class)
                .allowMainThreadQueries()
                .build();
        songs = database.songDao();
        database.countryDao().insertAll(Arrays.asList(new CacheKey("NG", "flags/ng.png"),
                new CacheKey("KE", "flags/ke.png")));
    }

    @After
    public void tearDown() {
        database.close();
    }

    private static SongEntity song(String id, long position) {
        return new SongEntity(id, "artist", "pic", "name " + id, 180, "pop", "https://music.test/" + id, position);
    }

    private List<String> storedSongIds() {
        List<String> ids = new ArrayList<>();
        songs.getEntries().subscribe(new StreamSubscriber<List<SongEntity>>() {
            @Override
            public void onSubscribe(ProgressCallback s) {
                s.onProgress(1);
            }

            @Override
            public void onNext(List<SongEntity> value) {
                for (SongEntity entity : value) {
                    ids.add(entity.songId);
                }
            }

            @Override
            public void onError(Throwable error) {
                throw new AssertionError(error);
            }

            @Override
            public void onComplete() {
            }
        });
        return ids;
    }

    /** A new sign-in drops the previous country's songs and keeps the new list in position order. */
    @Test
    public void signInReplacesCountryAndSongs() {
        songs.signIn("NG", "mon", Arrays.asList(song("a", 0), song("b", 1)));
        songs.signIn("KE", "tue", Arrays.asList(song("d", 2), song("c", 1)));

        assertEquals("KE", songs.getAccountName());
        assertEquals(Arrays.asList("c", "d"), storedSongIds());
    }

    /** The short sign-in keeps a stored supported country and its songs. */
    @Test
    public void shortSignInKeepsExistingCountry() {
        songs.signIn("NG", "mon", Collections.singletonList(song("a", 0)));
        songs.signIn("KE");

        assertEquals("NG", songs.getAccountName());
        assertEquals(Collections.singletonList("a"), storedSongIds());
    }

    /** A stored country that is no longer supported counts as none, so the short sign-in replaces it. */
    @Test
    public void shortSignInReplacesUnsupportedCountry() {
        songs.signIn("ZZ", "mon", Collections.singletonList(song("a", 0)));
        assertNull(songs.getAccountName());

        songs.signIn("KE");

        assertEquals("KE", songs.getAccountName());
        assertEquals(Collections.<String>emptyList(), storedSongIds());
    }
}
