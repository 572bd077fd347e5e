package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * One page of a list response and the paging info that says whether more follow.
 */
public class ListResult<T> {
    public static final ListResult EMPTY =
            new ListResult<>(Collections.emptyList(), new PagedResult(false, null, 0));

    public final List<T> items;
    public final PagedResult footer;

    public ListResult(List<T> items, PagedResult footer) {
        this.items = items;
        this.footer = footer;
    }
}
