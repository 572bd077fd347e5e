package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's request for a file: the types it accepts, whether it may capture a new one, and the
 * callback that gets the answer once.
 */
public class FileChooserRequest {

    public final FileChooserUtils.Callback callback;
    public List<String> acceptTypes = new ArrayList<>();
    public boolean captureEnabled;
    public Uri captureUri;
    public boolean answered;

    public FileChooserRequest(FileChooserUtils.Callback callback) {
        this.callback = callback;
    }

    public boolean hasType(String type) {
        return acceptTypes.contains(type);
    }

    public boolean hasTypeOrPrefix(String type, String prefix) {
        for (String accept : acceptTypes) {
            if (accept.equals(type) || accept.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the page named no type, or the wildcard.
     */
    public boolean acceptsAll() {
        for (String accept : acceptTypes) {
            if (!accept.trim().isEmpty() && !accept.equals("*/*")) {
                return false;
            }
        }
        return true;
    }

    public void deliver(String path) {
        if (!answered) {
            answered = true;
            callback.onResult(path != null, path);
        }
    }

    public void cancel() {
        deliver(null);
    }
}
