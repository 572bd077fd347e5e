package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How often and when an ad kind was last shown, kept in preferences. The count belongs to the day
 * stamped beside it and reads as 0 on any other day.
 */
public class ShowHistoryStore {
    public final String name;
    public final String countKey;
    public final String timeKey;
    public final String stampKey;

    public ShowHistoryStore(String name) {
        this.name = name;
        this.countKey = name + "_count";
        this.timeKey = name + "_time";
        this.stampKey = name + "_stamp";
    }

    public static String currentStamp() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public SharedPreferences getPreferences() {
        return AppServices.appContext.getSharedPreferences("ad_show_history", Context.MODE_PRIVATE);
    }

    public int getCount() {
        final SharedPreferences prefs = getPreferences();
        if (!currentStamp().equals(prefs.getString(stampKey, null))) {
            return 0;
        }
        return prefs.getInt(countKey, 0);
    }

    public long getLastTime() {
        return getPreferences().getLong(timeKey, 0);
    }
}
