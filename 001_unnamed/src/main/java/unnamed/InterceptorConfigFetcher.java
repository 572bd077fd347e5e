/*
 * Downloads a JSON list of interceptor configs from url and turns it into entries that pair each
 * listed blob with a query map and a header map. fetch wraps an HTTP GET, allowed one retry, in an
 * Observable2 and maps the response through parseResponse. parseResponse parses the body with Gson
 * and, for each config, fills the two maps through addIds, which looks up identifiers from
 * idProvider.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opera.android.browser.webview.intercepting.models.AttachQueryInterceptorConfig;
import com.opera.android.browser.webview.intercepting.models.ConfigPart;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterceptorConfigFetcher {

    /**
     * Captures the generic List type so Gson builds AttachQueryInterceptorConfig elements instead
     * of untyped maps.
     */
    public static final Type configListType =
            new TypeToken<List<AttachQueryInterceptorConfig>>() {}.getType();

    public final String url;
    public final SessionCounter idProvider;
    public final HttpClient networkClient;
    public final Gson gson;

    public InterceptorConfigFetcher(
            String url, SessionCounter idProvider, HttpClient networkClient, Gson gson) {
        this.url = url;
        this.idProvider = idProvider;
        this.networkClient = networkClient;
        this.gson = gson;
    }

    public Observable2<List<InterceptorConfigModel.Entry>> fetch() {
        MainThreadUtils.initialize();

        // The request carries the emitter, so the response reaches the stream through it rather
        // than as a return value.
        return Observable2.<HttpResponse>create(
                        emitter -> {
                            ((Dispatcher) networkClient).enqueue(
                                    new HttpGetRequest(
                                            url,
                                            HttpClient.RequestConfig.RetryPolicy.ofRetries(1),
                                            emitter));
                        })
                .map(this::parseResponse);
    }

    public final List<InterceptorConfigModel.Entry> parseResponse(HttpResponse response) {
        byte[] body = response.getBody();
        DeviceUtils.requireNonNull(body);
        // The body bytes are decoded with the platform default charset.
        String str = new String(body);
        List<AttachQueryInterceptorConfig> configs = gson.fromJson(str, configListType);

        List<InterceptorConfigModel.Entry> entries = new ArrayList<>();

        // Every entry made from one config shares the same two maps, wrapped unmodifiable, so a
        // config with three blobs yields three entries holding identical queries and headers.
        DeviceUtils.forEachNotify(configs, config -> {
            HashMap<String, String> queries = new HashMap<>();
            HashMap<String, String> headers = new HashMap<>();
            addIds(config.headers, headers);
            addIds(config.queries, queries);

            for (String blob : config.blobList) {
                entries.add(
                        new InterceptorConfigModel.Entry(
                                blob,
                                Collections.unmodifiableMap(queries),
                                Collections.unmodifiableMap(headers)));
            }
        });

        return entries;
    }

    /**
     * Fills the given map, whichever of queries or headers it is, with up to four entries: each
     * non-null key named in configPart maps to the matching identifier from idProvider. When two
     * keys coincide, the later put wins.
     */
    public final void addIds(ConfigPart configPart, HashMap<String, String> queries) {
        putNonNull(
                configPart.advertisingId,
                idProvider.getId(SessionCounter.IdType.ADVERTISING_ID),
                queries);
        putNonNull(
                configPart.hashedOperaMiniUid,
                idProvider.getId(SessionCounter.IdType.HASHED_OPERA_MINI_UID),
                queries);
        putNonNull(
                configPart.leanplumId,
                idProvider.getId(SessionCounter.IdType.LEANPLUM_ID),
                queries);
        putNonNull(
                configPart.appFlyerId,
                idProvider.getId(SessionCounter.IdType.APPS_FLYER_ID),
                queries);
    }

    /**
     * A null key adds nothing, and a null identifier is stored as an empty string so the key is
     * still present in the map.
     */
    public static void putNonNull(String key, String value, Map<String, String> map) {
        if (key == null) {
            return;
        }
        map.put(key, value == null ? "" : value);
    }
}
