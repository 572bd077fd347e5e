package unnamed;

import android.net.Uri;

public class UriException extends ErrorBase {

    /**
     * The uri is accepted but not stored.
     */
    public UriException(String errorMessage, Uri uri) {
        super(errorMessage);
    }

}
