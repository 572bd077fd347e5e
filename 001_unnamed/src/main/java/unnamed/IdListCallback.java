/*
 * Callback contract: receive the ids produced by an operation, and insert site–keyword pairs.
 */
package unnamed;

import java.util.List;

public abstract class IdListCallback {

    public abstract void onIds(long operationId, List<Long> ids);

    public abstract void insert(SiteKeywordPair... pairs);
}
