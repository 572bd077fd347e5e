/*
 * Holds a single floating action button, fixed at construction, as an object of
 * FabController.HolderContract type.
 */
package unnamed;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingButtonHolder implements FabController.HolderContract {
    public final FloatingActionButton floatingButton;

    public FloatingButtonHolder(FloatingActionButton floatingButton) {
        this.floatingButton = floatingButton;
    }
}
