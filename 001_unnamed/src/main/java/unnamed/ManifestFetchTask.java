/*
 * Loads the category manifest for the request's city, from the loader's HTTP cache when possible
 * and otherwise over the network. It builds the manifest URL from the loader's base URI, then
 * derives a cache key from it with the query parameters sorted by name and "ac" left out. A cached
 * body is parsed as JSON and passed to parseCategories, while invalid JSON reports an empty load.
 * With no cache, no cache hit or no stream, a JsonRequest for the full URL is sent, and
 * ManifestResponseCallback gets the result with the cache key.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManifestFetchTask implements Runnable {

    public final CategoryManager.Request request;

    public ManifestFetchTask(CategoryManager.Request request) {
        this.request = request;
    }

    @Override
    public void run() {

        CategoryManager.Request request = this.request;
        CategoryManager outer = request.outer;
        String city = request.city;
        String widthParam= CategoryManager.getWidthParam(outer);

        CategoryListLoader loader = outer.loaderFactory.create(city, widthParam);
        Uri.Builder uriBuilder = loader.newUriBuilder();
        uriBuilder.appendEncodedPath("v1/category/manifestv2");

        String location = uriBuilder.build().toString();
        Uri uri = Uri.parse(location);
        Uri.Builder builder = uri.buildUpon();
        // The query is rebuilt below, so the key does not depend on parameter order.
        builder.clearQuery();

        // Sorted query without "ac" serves as the cache key
        List<String> clear = new LinkedList<>(uri.getQueryParameterNames());
        Collections.sort(clear);

        // For example, ?w=2&ac=x&c=1 gives the key query ?c=1&w=2.
        for (String name : clear) {
            if (!"ac".equals(name)) {
                String value = UrlUtils.getQueryParameterSafe(uri, name);
                builder.appendQueryParameter(name, value);
            }
        }

        Uri built = builder.build();
        String query = built.toString();

        HttpCache cityProvider;
        HttpResponse response = null;
        InputStream in;
        String json;
        JSONObject jsonObject;

        cityProvider = loader.cityProvider;
        if (null != cityProvider) {
            response = cityProvider.get(query);
        }
        if (null != response) {
            try {
                in = response.getInputStream();
                if (null != in) {
                    try {
                        json = CoroutineUtils.readFully(in);
                        try {
                            jsonObject = new JSONObject(json);
                            loader.parseCategories(true, jsonObject, request);
                        } catch (JSONException e) {
                            request.onLoaded(true, null, null, null, null);
                        }
                    } finally {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    // Once a cached stream was read, parsed or not, the network is not contacted.
                    return;
                }
            } catch (IOException e) {
                // A failed cache read falls back to the network request
            }
        }
        // Sends the full URL including "ac"; query serves only as the cache key.
        JsonRequest httpRequest = new JsonRequest(location);
        ManifestResponseCallback cb = new ManifestResponseCallback(loader, query, request);
        loader.categorySource.send(httpRequest, cb);
    }
}
