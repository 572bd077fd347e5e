package unnamed;

import android.content.SharedPreferences;

import com.opera.android.freemusic.database.FreeMusicDatabase;

/**
 * The free music session: the country it is offered in and the songs the user has.
 */
public class BrowserSession {
    public final AppExecutors executors;
    public final CountryClient countryClient;
    public final CountryRepository countryRepository;
    public final FreeMusicDatabase database;
    public final SharedPreferences preferences;

    public BrowserSession(AppExecutors executors, CountryClient countryClient,
                          CountryRepository countryRepository, FreeMusicDatabase database,
                          SharedPreferences preferences) {
        this.executors = executors;
        this.countryClient = countryClient;
        this.countryRepository = countryRepository;
        this.database = database;
        this.preferences = preferences;
    }
}
