package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A search engine's suggest URL template (value): #{query} takes the typed text and #{locale} the
 * language; a trailing "|N" names the answer's format and is not part of the URL. fetch asks the
 * server and hands the suggestions of an OpenSearch answer (["text", ["s1", "s2", ...]]) to the
 * request holder on the main thread.
 */
public class ThumbnailData {
    public final String value;
    /**
     * Raised by clear, so that answers to requests made before it are dropped.
     */
    public int generation;

    public ThumbnailData(String value) {
        this.value = value;
    }

    public String getUrl() {
        return value;
    }

    public String buildUrl(String query) {
        String template = value;
        int format = template.lastIndexOf('|');
        if (format >= 0) {
            template = template.substring(0, format);
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return template.replace("#{query}", encoded)
                .replace("#{locale}", Locale.getDefault().getLanguage())
                .replace("%s", encoded);
    }

    public void fetch(final String query, final String url, boolean isPrivate,
            final SuggestionRequestHolder holder) {
        final int requestGeneration = generation;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> results = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestGeneration == generation) {
                            holder.deliver(url, results);
                        }
                    }
                });
            }
        }, "SearchSuggestions").start();
    }

    public void clear() {
        generation++;
    }

    /**
     * An answer that cannot be fetched or read gives no suggestions.
     */
    public static List<String> download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Collections.emptyList();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return parse(body.toString("UTF-8"));
        } catch (IOException e) {
            return Collections.emptyList();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static List<String> parse(String answer) {
        List<String> results = new ArrayList<>();
        try {
            JSONArray suggestions = new JSONArray(answer).getJSONArray(1);
            for (int i = 0; i < suggestions.length(); i++) {
                String suggestion = suggestions.optString(i);
                if (!TextUtils.isEmpty(suggestion)) {
                    results.add(suggestion);
                }
            }
        } catch (JSONException e) {
            return Collections.emptyList();
        }
        return results;
    }
}
