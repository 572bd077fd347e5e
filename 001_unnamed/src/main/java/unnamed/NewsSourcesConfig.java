package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pushed list of news sources, kept as the bytes the server sent: a JSON object naming, for
 * each backend ("discover" and "news_feed"), the locale ids it serves ("language:country"). The
 * first commit names the channel only, so the form of its content is ours.
 */
public class NewsSourcesConfig extends Warmup<byte[]> {
    public static final PushChannel TYPE = PushChannel.NEWS_SOURCES;

    public NewsSourcesConfig() {
        super(TYPE, StorageFiles.StorageType.GENERAL, "newsSources", 0);
    }

    public static NewsSourcesConfig getInstance() {
        return (NewsSourcesConfig) TYPE.getChannel();
    }

    /**
     * The locale ids the backend serves; none while no list was pushed.
     */
    public Set<String> getIds(String backend) {
        Set<String> ids = new LinkedHashSet<>();
        byte[] bytes = getContentSafely();
        try {
            JSONArray array = new JSONObject(new String(bytes, StandardCharsets.UTF_8)).optJSONArray(backend);
            for (int i = 0; array != null && i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            // No list (or not one of ours) serves no locale.
        }
        return ids;
    }

    @Override
    public byte[] createDefault() {
        return new byte[0];
    }

    @Override
    public byte[] decode(byte[] bytes) throws IOException {
        return bytes;
    }

    @Override
    public byte[] readContent(InputStream in, int formatVersion, int length) throws IOException {
        byte[] bytes = new byte[length];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }
}
