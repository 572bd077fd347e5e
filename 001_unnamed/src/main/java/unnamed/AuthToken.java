package unnamed;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthToken {

	// One week in milliseconds
	public static final long DEFAULT_EXPIRY_MILLIS = TimeUnit.DAYS.toMillis(7);

	public final String token;
	public final String appVersion;
	public final long timestamp;

	public AuthToken(String token, String appVersion, long timestamp) {
		this.token = token;
		this.appVersion = appVersion;
		this.timestamp = timestamp;
	}

	/**
	 * Returns the JSON string that decode reads back, or null when encoding fails.
	 */
	public static String encode(String token, String appVersion, long timestamp) {
		try {
			JSONObject json = new JSONObject();
			json.put("token", token);
			json.put("appVersion", appVersion);
			json.put("timestamp", timestamp);
			return json.toString();
		} catch (JSONException e) {
			String error = String.valueOf(e);
			BuilderUtil.discardBuilder2(error.length() + 24, "Failed to encode token: ", error);
			return null;
		}
	}

	/**
	 * Get token from a potentially empty object.
	 *
	 * @param authToken the available token or null
	 * @return the authentication token or null if <code>authToken</code> is null.
	 */
	public static String getToken(AuthToken authToken) {
		if (authToken == null) {
			return null;
		}
		return authToken.token;
	}

	public static AuthToken decode(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		// Anything not starting with "{" is taken as a bare token, with null version and timestamp
		// 0.
		if (!data.startsWith("{")) {
			// Plain token without version and timestamp
			return new AuthToken(data, null, 0);
		}
		try {
			JSONObject json = new JSONObject(data);
			// All three fields are required; a missing one ends in the catch and yields null.
			return new AuthToken(json.getString("token"),
					json.getString("appVersion"), json.getLong("timestamp"));
		} catch (JSONException e) {
			String error = String.valueOf(e);
			BuilderUtil.discardBuilder2(error.length() + 23, "Failed to parse token: ", error);
			return null;
		}
	}
}
