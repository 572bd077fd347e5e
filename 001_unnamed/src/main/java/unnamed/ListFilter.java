/*
 * Casts its input to a List, passes it to ListSanitizer.sanitize, and returns that same list
 * reference.
 */
package unnamed;

import java.util.List;

public final class ListFilter implements ThrowingFunction {
    public static final ListFilter INSTANCE = new ListFilter();

    private ListFilter() {
    }

    @Override
    public final Object apply(Object input) throws Exception {
        List  list = (List)input;
        ListSanitizer.sanitize(list);
        return list;
    }
}
