/*
 * List extension that adds an immutable view, per-index byte-string access and the backing list.
 */
package unnamed;

import java.util.List;

public interface LazyStrings extends List {
    LazyStrings makeImmutable();

    Object getByteString(int i);

    List<?> getUnderlyingList();
}
