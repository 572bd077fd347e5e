/*
 * Singleton function that casts its argument to List, runs ListChecks.validate on it and returns
 * the same list object.
 */
package unnamed;

import java.util.List;

public final class ListValidator implements ThrowingFunction {
    public static final ListValidator INSTANCE = new ListValidator();

    private ListValidator() {
    }

    @Override
    public final Object apply(Object object) throws Exception {
        List list = (List)object;
        ListChecks.validate(list);
        return list;
    }
}
