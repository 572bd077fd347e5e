package unnamed;

import android.os.Bundle;

/**
 * Turns a tab's navigation history into the Bundle that WebView.restoreState takes, and reads the
 * per-entry records back out of a Bundle that WebView.saveState filled.
 */
public interface HistoryStateStore {
    Bundle saveState(AdSlotController navigationHistory);

    void restoreState(Bundle bundle, int index, byte[][] dest);
}
