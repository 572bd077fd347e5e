/*
 * Runs off the main thread and stores the current date in the analytics preferences under
 * first_start_date, but only when no value is stored yet.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.opera.android.analytics.BinaryOSPTracking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FirstStartDateTask extends AsyncTask<Void, Void, Void> {
	public FirstStartDateTask(BinaryOSPTracking mBinaryOSPTracking) {
	}

	// Records the date of the first start once.
	@Override
	public Void doInBackground(Void... params) {
		SharedPreferences prefs = AppServices.getPreferences(PrefCategory.ANALYTICS);
		if (prefs.getString("first_start_date", null) == null) {
			// Locale.US keeps the output in ASCII digits. The pattern gives eight digits: year,
			// then month, then day.
			String firstStartDateString = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			prefs.edit().putString("first_start_date", firstStartDateString).apply();
		}

		return null;
	}
}
