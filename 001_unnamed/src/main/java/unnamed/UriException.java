/*
 * ParserException carrying only the message; the Uri argument is not stored.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.ParserException;

public class UriException extends ParserException {

    public UriException(String errorMessage, Uri uri) {
        super(errorMessage);
    }

}
