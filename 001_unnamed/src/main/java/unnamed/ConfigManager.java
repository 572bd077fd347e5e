/*
 * Keeps one shared set of named flag sets, parsed from a server JSON array, and sends stored
 * records to a remote endpoint. updateConfig passes the array to the singleton's applyConfig,
 * which parses again only when the serialized text differs from the last one applied. getResolver
 * builds one shared PrefixedStringResolver from the "cxId" setting, under LOCK. While that setting
 * is empty the resolver stays null, so config caching, uploadPending and RetryableRequest.send
 * skip their writes and posts. uploadPending decodes stored entries, keeps those under a day old
 * and sends them as one RetryableRequest; its RequestCallback resends on error and finally caches
 * the payload locally.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
   /**
    * Held by getResolver while it creates the resolver and by applyConfig while it swaps configs;
    * applyConfig calls getResolver while holding it, which works because Java monitors are
    * reentrant.
    */
   public static final Object LOCK = new Object();
   /**
    * Volatile because getResolver reads it once outside the lock; without it another thread could
    * see a half-built resolver.
    */
   public static volatile StringResolver resolver;
   public final Map<String, NamedFlagSet> configs;
   /**
    * Last applied array text, used to skip reparsing when the same config arrives again.
    */
   public volatile String configJson;

   public ConfigManager() {
      new ConcurrentLinkedQueue<>();
      this.configs = new ConcurrentHashMap<>();
   }

   /**
    * Double-checked creation: when "cxId" is empty nothing is stored and null is returned, so the
    * next call reads the setting again.
    */
   public static StringResolver getResolver(Context context) {
      if(resolver == null) {
         synchronized(LOCK) {
            if(resolver == null) {
               String cxId = AdUrlUtils.getStringConfig(context, "cxId");
               if(!TextUtils.isEmpty(cxId)) {
                  resolver = new PrefixedStringResolver("KEY_PREFIX" + cxId);
               }
            }
         }
      }

      return resolver;
   }

   /**
    * The equality check runs before taking the lock, so an identical array returns at once without
    * clearing the configs.
    */
   public final void applyConfig(Context context, JSONArray configData) {
      String json = configData.toString();
      if(!TextUtils.equals(this.configJson, json)) {
         synchronized(LOCK) {
            this.configJson = json;
            this.configs.clear();
            Map parsed = NamedFlagSet.parseAll(configData);
            this.configs.putAll(parsed);
            if(getResolver(context) != null) {
               // The resolved config text is stored under "cached_data_config" only once a
               // resolver exists; parsing and the in-memory map update happen either way.
               AdUrlUtils.putStringConfig(context, "cached_data_config", ((PrefixedStringResolver) resolver).resolve(this.configJson));
            }
         }
      }

   }

   /**
    * Returns null, not "", for an empty list, and otherwise joins with commas, e.g. ["a","b"]
    * gives "a,b". A non-null mapper is only tested for presence: it switches each item to a String
    * decoded with the resolver's prefix, so the items must be Strings and the resolver must be
    * set.
    */
   public static <T> String join(List<T> inputList, ConfigManager.ValueMapper<T> mapper) {
      if(inputList.isEmpty()) {
         return null;
      } else {
         StringBuilder builder = new StringBuilder();
         Iterator<T> iterator = inputList.iterator();
         while(true) {
            T item = iterator.next();
            String text;
            if(mapper == null) {
               text = item.toString();
            } else {
               // mapped items are decoded with the resolver's key
               String value = (String) item;
               text = ProviderUtils.decode(((PrefixedStringResolver) resolver).prefix, value);
            }

            builder.append(text);
            if(!iterator.hasNext()) {
               return builder.toString();
            }

            builder.append(",");
         }
      }
   }

   public static void updateConfig(Context context, JSONArray configData) {
      InstanceHolder.INSTANCE.applyConfig(context, configData);
   }

   /**
    * Resends the same request object with a new callback; RequestCallback uses this for retries,
    * so retriesLeft carries over.
    */
   public static void requestConfig(Context context, ConfigManager.RetryableRequest<String> request) {
      request.send(new RequestCallback(request, context));
   }

   public static void uploadPending(Context context, List<String> pendingPathList) {
      if(!pendingPathList.isEmpty()) {
         if(getResolver(context) == null) {
            return;
         }

         String payload = null;
         if(!pendingPathList.isEmpty()) {
            // Current time in seconds, compared against entry timestamps that are stored in
            // milliseconds.
            long now = System.currentTimeMillis() / 1000L;
            String joined = join(pendingPathList, new KeyedValueMapper());
            if(!TextUtils.isEmpty(joined)) {
               List<String> fresh = new ArrayList<>();

               try {
                  // The decoded entries are comma-joined, so wrapping them in brackets turns them
                  // into one JSON array; every entry must decode to a JSON object.
                  JSONArray joinedArray = new JSONArray("[" + joined + "]");

                  for(int index = 0; index < joinedArray.length(); ++index) {
                     JSONObject object = joinedArray.getJSONObject(index);
                     // entries older than one day are dropped
                     if(!(object.optLong("timestamp", 0L) / 1000L + 86400L < now)) {
                        fresh.add(object.toString());
                     }
                  }
               } catch (JSONException ignored) {
                  // One malformed entry abandons the whole upload, and the pending list is left as
                  // it was.
                  return;
               }

               // The fresh entries are joined again without decoding; if none are fresh this
               // yields null and nothing is sent.
               payload = join(fresh, null);
            }
         }

         if(!TextUtils.isEmpty(payload)) {
            ConfigManager.RetryableRequest<String> request = new ConfigManager.RetryableRequest<>(payload);
            request.send(new RequestCallback(request, context));
         }
      }

   }

   public final PageConfig pageConfig = new PageConfig();

   public static ConfigManager getInstance() {
      return InstanceHolder.INSTANCE;
   }

   public PageConfig getConfig() {
      return pageConfig;
   }

   /**
    * Whether a clip group opens as a slide page, and in simple mode (without the surrounding list).
    */
   public static class PageConfig {
      // No server config in the tree sets these: the slide page stays off.
      public boolean enabled;
      public boolean simpleMode;
   }

   /**
    * Holder idiom: INSTANCE is built when this class is first used, and the JVM's class
    * initialization makes that thread-safe.
    */
   public static class InstanceHolder {
      public static final ConfigManager INSTANCE = new ConfigManager();
   }

   public interface ValueMapper<T> {}

   public static class RetryableRequest<T> {
      public final T payload;
      /**
       * Starts at 3; RequestCallback decrements it on each error.
       */
      public int retriesLeft;

      public RetryableRequest(T payload) {
         this.payload = payload;
         this.retriesLeft = 3;
      }

      public void send(ResponseCallback callback) {
         if(ConfigManager.resolver == null) {
            return;
         }

         StringResolver current = ConfigManager.resolver;
         // The payload is already a comma-joined list of objects, so wrapping it as {"Ads":[...]}
         // yields a JSON array body.
         String body = BuilderUtil.newBuilderStr("{\"Ads\":[").append(this.toString()).append("]}").toString();
         String transformed = ((PrefixedStringResolver) current).resolve(body);
         // An empty resolved body means nothing is posted and the callback is never called.
         if(!TextUtils.isEmpty(transformed)) {
            AdHttpClient.getInstance().post("http://=", BuilderUtil.concatStrStrStr("{\"data\":\"", transformed, "\"}"), callback);
         }

      }

      @Override
      public boolean equals(Object other) {
         return this.payload.equals(other);
      }

      @Override
      public int hashCode() {
         return this.payload.hashCode();
      }

      @Override
      public String toString() {
         return this.payload.toString();
      }
   }
}
