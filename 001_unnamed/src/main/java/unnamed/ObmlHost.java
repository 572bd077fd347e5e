package unnamed;

import android.view.View;

import com.opera.android.browser.Browser;
import com.opera.android.browser.obml.OBMLView;

/**
 * The view that shows the active OBML page and takes its touches.
 */
public interface ObmlHost {
    TouchGestureHandler getRenderer();

    void setView(OBMLView view);

    /** True when the listener is told once the renderer has handled what is pending. */
    boolean onBrowserEvent(Browser.ReadyListener listener);

    void scheduleLayout();

    View getView();

    void requestRender();

    void onPause();

    void onResume();
}
