/*
 * Serves as the browser factory for the OBML engine. resolveMode asks the native traffic router
 * which view type should load a URL. createView makes OBMLView instances, and setObmlViewVisible
 * makes one of them current inside the host. LoadListener sends the views' load events to the
 * shared BrowserState and to the problems manager. EventSubscriber, registered in the constructor,
 * reacts to version changes, clearing of private data and GL UI visibility. initialize must run
 * before createView, setVisibility and attachView, because it looks up the edit field and the
 * container they use.
 */
package unnamed;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.android.OperaMainActivity;
import com.opera.android.VersionChangeEvent;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserFragment;
import com.opera.android.browser.BrowserProblemsManager;
import com.opera.android.browser.ClearPrivateDataOperation;
import com.opera.android.browser.obml.OBMLSerializer;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.obml.TrafficRouter;
import com.opera.android.custom_views.ObservableEditText;
import com.opera.android.tabui.GLUIVisibilityChangeEvent;
import com.opera.mini.nativc.R;

public class ObmlTabController implements BrowserFactory, ObservableEditTextController.Listener {
    /**
     * Starts from the low 8 bits of uptime with bit 0 forced on, so it is odd and in 1..255 and
     * never 0. For example, an uptime of 0x1234 gives 0x34 | 1 = 53.
     */
    public static int requestCounter = (((int) SystemClock.uptimeMillis()) & 255) | 1;
    /**
     * Shared scratch rectangle filled by getWindowVisibleDisplayFrame before each read, in
     * onVersionChange and in computeVisibleHeight.
     */
    public static final Rect visibleFrame = new Rect();
    public static final int secureSaveFlag = 1;
    public final OperaMainActivity activity;
    public final BrowserFragment browserFragment;
    public ObservableEditTextController editField;
    public final ObmlHost host;
    public FrameLayout container;
    /**
     * The single state object behind getState, fed by every LoadListener callback.
     */
    public final BrowserState holder = new BrowserState();
    /**
     * The view last made visible through setObmlViewVisible; show, dismiss and onProgress do
     * nothing while it is null.
     */
    public OBMLView obmlView;
    public final LoadListener loadListener = new LoadListener();
    public final RedirectTracker redirectTracker = new RedirectTracker();

    public class EventSubscriber {
        @Timed
        public void onVersionChange(VersionChangeEvent version) {
            // The preload runs only after a version change, and only when the fixed link would
            // resolve to OBML. Its width is the visible frame width, and its height is that frame
            // less the top offset.
            if (version.changed && ObmlTabController.this.browserFragment.resolveModeForLink("http://facebook.com", null, null) == Browser.ViewType.OBML) {
                ObmlTabController.this.host.getView().getWindowVisibleDisplayFrame(ObmlTabController.visibleFrame);
                OBMLView.preloadFacebook(ObmlTabController.visibleFrame.width(), ObmlTabController.this.computeVisibleHeight());
            }
        }

        @Timed
        public void onClearPrivateData(ClearPrivateDataOperation clearPrivateDataOperation) {
            ObmlTabController.requestCounter++;
            // Wraps from 255 back to 1, keeping the counter within 1..255 and never 0.
            if (ObmlTabController.requestCounter > 255) {
                ObmlTabController.requestCounter = 1;
            }
        }

        @Timed
        public void onGlUiVisibilityChange(GLUIVisibilityChangeEvent event) {
            boolean covered = event.visible;
            // The covered flag is stored statically and pushed to native code, and the current
            // view is repainted once it is uncovered.
            OBMLView.covered = covered;
            OBMLView.nativeSetCovered(covered);
            if (!covered && OBMLView.current != null) {
                OBMLView.current.paintFrame();
            }
        }

    }

    /**
     * Where the OBML views report their loads: the tab observer of the shared state, the
     * controller's progress handling and the problems manager.
     */
    public class LoadListener {
        /** Stopping a load cancels the pending report of the shared state. */
        public final BrowserState.Timer progressTimer = ObmlTabController.this.holder.timer;

        public void onConnectionEstablished() {
            // A connection means the page is reachable, so the problems manager's pending check is
            // dropped.
            ObmlTabController.this.getProblemsManager().cancelCheck();
        }

        public void onLoadStarted(String url, boolean internal) {
            ObmlTabController.this.holder.onLoadStarted(url, internal);
        }

        public void onLoadingChanged(BrowserView view, boolean failed) {
            ObmlTabController.this.holder.onLoadStateChanged(view, failed);
        }

        public void onProgress(BrowserView view, boolean failed, int progress) {
            ObmlTabController.this.holder.onProgressChanged(view, failed, progress);
            // The shared state is updated before the controller's own progress handling, which may
            // apply data savings.
            ObmlTabController.this.onProgress(progress);
        }

        /** Returns true when the problems manager showed its own popup for the failed load. */
        public boolean showLoadError(BrowserView view, String url, boolean compressionBlocked) {
            return ObmlTabController.this.getProblemsManager().maybeShowPopup(view, url, compressionBlocked);
        }
    }

    @Override
    public Browser.ViewType resolveMode(String newUrl, String oldUrl, boolean requestedExplicitly) {
        int slot = TrafficRouter.nativeSlotForUrl(newUrl, oldUrl, requestedExplicitly, true);
        // -10000 selects OBML, 253 selects the Turbo WebView, anything else has no view type
        if (slot != -10000) {
            switch (slot) {
                case 253:
                    return Browser.ViewType.WebviewTurbo;
                default:
                    return null;
            }
        }
        return Browser.ViewType.OBML;
    }

    public ObmlTabController(ObmlHost obmlHost, BrowserFragment browserFragment, OperaMainActivity activity) {
        this.activity = activity;
        this.host = obmlHost;
        this.browserFragment = browserFragment;
        // Each controller registers its own subscriber on the main group, so bus events reach it
        // from construction onward.
        EventBus.register(new EventSubscriber(), EventBus.Group.Main);
    }

    @Override
    public Browser.Engine getEngine() {
        return Browser.Engine.OBML;
    }

    @Override
    public void initialize() {
        // The edit field is passed to every OBMLView from createView, so this must run before any
        // view is created.
        editField = new ObservableEditTextController((ObservableEditText) this.activity.findViewById(R.id.obml_edit_field), this);
        this.container = (FrameLayout) this.activity.findViewById(R.id.obml_container_view);
    }

    public LoadListener getLoadListener() {
        return this.loadListener;
    }

    public BrowserProblemsManager getProblemsManager() {
        return this.browserFragment.getProblemsManager();
    }

    @Override
    public void onResume() {
        this.host.onResume();
    }

    @Override
    public void onPause() {
        this.host.onPause();
        // On pause, each serializer with a scheduled release has that release cancelled and run at
        // once.
        for (OBMLSerializer serializer : OBMLSerializer.instances) {
            OBMLSerializer.ReleaseTask releaseTask = serializer.releaseTask;
            if (releaseTask.scheduled) {
                releaseTask.cancelRelease();
                releaseTask.run();
            }
        }
    }

    @Override
    public void show() {
        if (this.obmlView != null) {
            this.obmlView.setVisible(true);
        }
    }

    @Override
    public void dismiss() {
        if (this.obmlView != null) {
            this.obmlView.setVisible(false);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        this.container.setVisibility(visibility);
    }

    @Override
    public void setMode(Browser.Mode mode) {
    }

    @Override
    public BrowserView createView(Browser.ViewType viewType, Browser.Mode mode) {
        // viewType is not used; every view this factory creates is an OBMLView sharing the same
        // edit field.
        return new OBMLView(this, this.editField, mode);
    }

    public void navigateTo(String url) {
        // A null URL skips clearing the service worker cache.
        if (url != null) {
            this.browserFragment.clearServiceWorkerCache(url);
        }
    }

    @Override
    public void onProgress(int currentProgress) {
        if (this.obmlView != null) {
            // At progress 0, data savings apply only once the view has finished loading, and the
            // second argument is true only then. At any other progress they apply with false; for
            // example, progress 40 calls applyDataSavings(view, false).
            if (this.obmlView.isFinishedLoading() || currentProgress != 0) {
                getProblemsManager().applyDataSavings(this.obmlView, currentProgress == 0);
            }
        }
    }

    @Override
    public FlagContainer getState() {
        return this.holder;
    }

    public void focusIf(boolean focus) {
        if (focus) {
            requestFocus();
        }
    }

    @Override
    public boolean requestFocus() {
        return this.host.getView().requestFocus();
    }

    @Override
    public void reset() {
    }

    public int computeVisibleHeight() {
        this.host.getView().getWindowVisibleDisplayFrame(visibleFrame);
        // Usable height is the visible frame less the fragment's top offset; for example, 1800 -
        // 150 = 1650.
        return visibleFrame.height() - this.browserFragment.getTopOffset();
    }

    @Override
    public void attachView(View childView) {
        ViewGroup parent = (ViewGroup) childView.getParent();
        // A view already in the container is left alone. Otherwise it is first removed from its
        // old parent, because Android throws when adding a view that still has a parent.
        if (parent != this.container) {
            if (parent != null) {
                parent.removeView(childView);
            }
            this.container.addView(childView);
        }
    }

    public void setObmlViewVisible(OBMLView obmlView, boolean visible) {
        // Showing sets the current view, then the host's view, the page host and the current flag.
        // Hiding undoes the last three in reverse but leaves obmlView pointing at this view.
        if (visible) {
            this.obmlView = obmlView;
            this.host.setView(obmlView);
            obmlView.setPageHost(this.host);
            obmlView.setCurrent(true);
            return;
        }
        obmlView.setCurrent(false);
        obmlView.setPageHost((ObmlHost) null);
        this.host.setView((OBMLView) null);
    }
}
