package unnamed;

import android.text.TextUtils;

/**
 * Matches downloads whose text is null or empty.
 */
public class EmptyTextFilter implements FilterInterface {
    @Override
    public boolean matches(Download download) {
        return TextUtils.isEmpty(download.text);
    }
}
