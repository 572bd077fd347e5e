/*
 * Handles dynamic content pushes for the language list channel and ignores all others. It clears
 * the cached tag names, then stores the content id and the payload in the localize preferences,
 * with the payload encoded as unpadded single-line Base64.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

import com.opera.android.bream.DynamicContentManager;

public final class SuggestedLanguagesHandler {

    @Timed
    public void onNewPayload(DynamicContentManager.NewPayloadEvent event) {
        if (event.content != PushChannel.LANG_LIST) {
            return;
        }
        // clear tags cache
        BrowserUtils.tagNames = null;
        SharedPreferences.Editor editor = AppUtils.getLocalizePrefs().edit();
        editor.putInt("suggested_languages_channel_version", event.contentId);
        byte[] payload = event.payload;
        // A null payload stores null, which SharedPreferences treats as removing the key.
        if (payload == null) {
            editor.putString("suggested_languages_data", null);
        } else {
            editor.putString("suggested_languages_data", Base64.encodeToString(payload, Base64.NO_PADDING | Base64.NO_WRAP));
        }
        editor.apply();
    }
}
