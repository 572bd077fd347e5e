package unnamed;

import java.util.List;

public final class ListSanitizer {

    private ListSanitizer() {
    }

    // No rule is found in the callers: the plainest cleaning drops the list's null entries.
    public static void sanitize(List<?> list) {
        while (list.remove(null)) {
        }
    }
}
