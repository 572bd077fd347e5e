/*
 * Keeps ViewModels by string key; closeAll calls clear on each one and then empties the map.
 */
package unnamed;

import java.util.HashMap;

public class CloseableMap {
    public final HashMap<String, ViewModel> entries = new HashMap<>();

    public final void closeAll() {
        for (ViewModel viewModel : this.entries.values()) {
            viewModel.clear();
        }

        this.entries.clear();
    }
}
