/*
 * Turns a Graph "me" JSON response into a Profile and stores it as the current profile; failures
 * are ignored.
 */
package unnamed;

import android.net.Uri;

import com.facebook.Profile;
import com.facebook.internal.Utility;

import org.json.JSONObject;

public final class FacebookProfileCallback implements Utility.GraphMeRequestWithCacheCallback {

    public void onSuccess(JSONObject result) {
        Profile profile;
        String id;
        String linkUri;
        // org.json optString returns an empty string for a missing key, so any absent name field
        // becomes an empty string in the profile.
        id = result.optString("id");
        if (id == null) {
            return;
        }
        linkUri = result.optString("link");
        profile = new Profile(id,
                result.optString("first_name"),
                result.optString("middle_name"),
                result.optString("last_name"),
                result.optString("name"),
                linkUri == null ? null : Uri.parse(
                        linkUri));
        FacebookProfileStore.getInstance().setCurrentProfile(profile, true);
    }

    public void onFailure(TextHolder error) {
    }
}
