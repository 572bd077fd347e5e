package unnamed;

import java.util.List;

public final class ListChecks {

    private ListChecks() {
    }

    // No rule is found in the callers: the plainest check rejects a null list or a null entry.
    public static void validate(List<?> list) {
        if (list == null) {
            throw new NullPointerException("list is null");
        }
        for (Object item : list) {
            if (item == null) {
                throw new NullPointerException("list holds a null entry");
            }
        }
    }
}
