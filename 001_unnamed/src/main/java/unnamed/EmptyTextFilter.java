package unnamed;

import android.text.TextUtils;

/**
 * Matches downloads whose text is null or empty.
 */
public class EmptyTextFilter implements ItemPredicate {
    @Override
    public boolean test(Download download) {
        return TextUtils.isEmpty(download.text);
    }
}
