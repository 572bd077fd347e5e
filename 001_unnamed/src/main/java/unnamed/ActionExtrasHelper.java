package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

/**
 * Keeps the extras of a notification's actions by action index, for platforms whose actions carry
 * no extras of their own.
 */
public final class ActionExtrasHelper {
    private ActionExtrasHelper() {
    }

    /**
     * Null when no action has extras.
     */
    public static SparseArray<Bundle> buildActionExtrasMap(List<Bundle> actionExtras) {
        SparseArray<Bundle> map = null;
        for (int i = 0; i < actionExtras.size(); i++) {
            Bundle extras = actionExtras.get(i);
            if (extras != null) {
                if (map == null) {
                    map = new SparseArray<>();
                }
                map.put(i, extras);
            }
        }
        return map;
    }
}
