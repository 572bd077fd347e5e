/*
 * Contract for a page view: it binds an OBMLView page, exposes gesture state, handles actions and
 * follows pause, resume and render requests.
 */
package unnamed;

import android.view.View;

import com.opera.android.browser.Browser;
import com.opera.android.browser.obml.OBMLView;

public interface ObmlPageView {
    TouchGestureHandler getState();

    void setPage(OBMLView page);

    boolean handleAction(Browser.ReadyListener listener);

    void reset();

    View getView();

    void onPause();

    void onResume();

    void requestRender();
}
