package unnamed;

import android.text.TextUtils;

/**
 * Matches downloads that no hub owns (owningHub null or empty).
 */
public class EmptyTextFilter implements ItemPredicate {
    @Override
    public boolean test(Download download) {
        return TextUtils.isEmpty(download.owningHub);
    }
}
