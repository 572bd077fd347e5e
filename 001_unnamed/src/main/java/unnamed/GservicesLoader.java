package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.util.Log;

/**
 * Loads Google Play services configuration.
 * <p>
 * The reading capability is only available if the application has been granted the
 * "com.google.android.providers.gsf.permission.READ_GSERVICES" permission. If not, this instance
 * is created unbound and the resulting GServices loader will just return null on getValue().
 */
public final class GservicesLoader implements ConfigSource {

	/**
	 * Created once per process by getInstance; the permission is checked only on that first call.
	 */
	public static GservicesLoader instance;
	public final Context context;

	/**
	 * Creates a new unbound instance that won't return any values from getValue().
	 */
	public GservicesLoader() {
		context = null;
	}

	/**
	 * Creates a new bound instance that will observe changes to Google Services and
	 * fetch values from there.
	 */
	public GservicesLoader(Context applicationContext) {
		this.context = applicationContext;
		// Registered only on bound instances, which keep the context for the life of the process.
		this.context.getContentResolver().registerContentObserver(
				GservicesReader.BASE_GSERVICES_CONTENT_URL, true, new ChangeCountObserver());
	}

	public static GservicesLoader getInstance(Context context) {
		synchronized (GservicesLoader.class) {
			if (instance == null) {
				boolean hasPermission = ContextCompat.checkSelfPermission(context,
						"com.google.android.providers.gsf.permission.READ_GSERVICES") == PackageManager.PERMISSION_GRANTED;
				instance = hasPermission
						? new GservicesLoader(context)
						: new GservicesLoader();
			}
			return instance;
		}
	}

	@Override
	public final Object getValue(String key) {
		if (this.context != null) {
			try {
				// A SecurityException makes one more attempt with the caller's identity cleared;
				// the identity is always restored afterwards.
				return GservicesReader.getString(this.context.getContentResolver(), key);
			} catch (SecurityException ignored) {
				try {
					// Retry with the calling identity cleared
					long rootToken = Binder.clearCallingIdentity();
					try {
						return GservicesReader.getString(this.context.getContentResolver(), key);
					} finally {
						Binder.restoreCallingIdentity(rootToken);
					}
				} catch (SecurityException ignored2) {
					// When both attempts fail the error is logged and null is returned.
					Log.e("GservicesLoader", "Unable to read GServices for: " + key, ignored2);
				}
			}
		}

		return null;
	}
}
