/*
 * Keeps access-token preferences and lazily creates one shared token cache. The constructor opens
 * a named SharedPreferences file and a cache factory. getTokenCache builds the cache on first use,
 * using double-checked locking on this instance. saveToken writes the token's JSON form into the
 * same preferences.
 */
package unnamed;

import android.content.SharedPreferences;

import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenManager {
    public final boolean isEnabled() {
        return AppServices.debugEnabled;
    }

    public final SharedPreferences prefs;

    public final TokenCacheFactory cacheFactory;

    /**
     * Volatile so that the unlocked first check in getTokenCache sees a fully built cache that
     * another thread published.
     */
    public volatile TokenCache tokenCache;


    public AccessTokenManager() {
        SharedPreferences sharedPreferences = AppServices.getAppContext().getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0);
        TokenCacheFactory tf = new TokenCacheFactory();

        prefs = sharedPreferences;
        cacheFactory = tf;
    }

    public final TokenCache getTokenCache() {
        if (tokenCache == null) {
            synchronized (this) {
                if (tokenCache == null)
                    tokenCache = cacheFactory.createTokenCache();
            }
        }

        return tokenCache;
    }

    public void saveToken(AccessToken token) {
        com.facebook.internal.t.a(token, "accessToken");

        try {
            JSONObject jsonObject = token.i();
            // apply writes in the background. If serializing the token throws JSONException, the
            // write is skipped and whatever value was stored before stays in place.
            prefs.edit().putString("com.facebook.AccessTokenManager.CachedAccessToken", jsonObject.toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    /**
     * Cache factory
     */
    public static class TokenCacheFactory {
        public TokenCache createTokenCache() {
            return new TokenCache(AppServices.getAppContext());
        }
    }
}
