/*
 * Abstract global-layout listener that keeps a public View field for subclasses.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class LayoutListenerBase implements ViewTreeObserver.OnGlobalLayoutListener {

    public View view;

}
