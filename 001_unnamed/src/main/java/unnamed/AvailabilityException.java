/*
 * Exception carrying a map from each queried API key to its ConnectionResult. getConnectionResult
 * looks up one entry by request, and getMessage lists every entry.
 */
package unnamed;

import android.text.TextUtils;

import androidx.core.util.Preconditions;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception holding the connection results of the queried APIs.
 */
public class AvailabilityException extends Exception {
  public final ArrayMap<ApiKey<?>, ConnectionResult> availabilityMap;

  public AvailabilityException(
      ArrayMap<ApiKey<?>, ConnectionResult> availabilityMap) {
    this.availabilityMap = availabilityMap;
  }

  /**
   * Gets the ConnectionResult for the given API request.
   */
  public ConnectionResult getConnectionResult(
      AvailabilityRequest<? extends ApiSpec.ApiOptions> apiRequest) {
    ApiKey<? extends ApiSpec.ApiOptions> apiKey = apiRequest.apiKey;
    // Throws IllegalArgumentException when the request's key is absent or maps to null, so callers
    // only ever get a non-null result.
    Preconditions.checkArgument(
        availabilityMap.get(apiKey) != null,
        "The given API was not part of the availability request.");
    return availabilityMap.get(apiKey);
  }

  @Override
  public String getMessage() {
    ArrayList<String> issues = new ArrayList<>();
    boolean allUnavailable = true;
    // Each entry becomes "name: result". If I() is true for at least one result, the prefix says
    // some are unavailable; otherwise it says none are.
    for (ApiKey<?> key : availabilityMap.keySet()) {
      ConnectionResult value = availabilityMap.get(key);
      if (value.I()) {
        allUnavailable = false;
      }
      String name = key.api.name;
      String k = String.valueOf(value);
      int msgSize = BuilderUtil.lengthPlusInt(name, 2) + k.length();
      StringBuilder builder = new StringBuilder(msgSize);
      builder.append(name).append(": ").append(k);
      issues.add(builder.toString());
    }
    StringBuilder sb = new StringBuilder();
    if (allUnavailable) {
      sb.append("None of the queried APIs are available. ");
    } else {
      sb.append("Some of the queried APIs are unavailable. ");
    }
    // Example: keys A and B give "Some of the queried APIs are unavailable. A: r1; B: r2". An
    // empty map leaves allUnavailable true and yields only the "None…" sentence.
    sb.append(TextUtils.join("; ", issues));
    return sb.toString();
  }
}
