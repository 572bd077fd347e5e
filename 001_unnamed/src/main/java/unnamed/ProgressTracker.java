/*
 * Dependency node carrying a progress value; setProgress notifies only on the first call after
 * reset or when the value actually changes, and reset also clears dependents.
 */
package unnamed;

public class ProgressTracker extends DependencyNode {

    public float progress = 0;

    public void setProgress(int newProgress) {
        // State 0: not yet resolved, state 1: resolved
        if (state == 0 || progress != newProgress) {
            progress = newProgress;
            if (state == 1) {
                invalidate();
            }
            notifyResolved();
        }
    }

    public void reset() {
        state = 0;
        dependents.clear();
        progress = 0;

    }
}
