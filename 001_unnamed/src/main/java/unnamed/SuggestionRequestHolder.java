package unnamed;

import java.util.List;

/**
 * The one suggest request in flight: the engine entry it is for, its URL and where its results go.
 * A result whose URL is no longer the current request is dropped.
 */
public class SuggestionRequestHolder {

    public static SuggestionRequestHolder instance;

    public SuggestionResultSink resultCallback;
    public FavoriteEntry entry;
    public String requestUrl;

    public static SuggestionRequestHolder getInstance() {
        MainThreadUtils.initialize();
        if (instance == null) {
            instance = new SuggestionRequestHolder();
        }
        return instance;
    }

    public void deliver(String url, List<String> results) {
        if (url == null || !url.equals(requestUrl)) {
            return;
        }
        requestUrl = null;
        if (resultCallback != null) {
            resultCallback.onResults(results);
        }
    }
}
