/*
 * Nested-scroll parent that also receives consumed and unconsumed deltas for each scroll step.
 */
package unnamed;

import android.view.View;

public interface ScrollConsumer extends ScrollParent {

    void onNestedScroll(View view, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumedHolder);
}
