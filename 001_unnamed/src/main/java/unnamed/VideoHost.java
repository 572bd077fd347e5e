package unnamed;

import com.opera.android.recommendations.views.NewsVideoContainerView;

/**
 * Leads from a video container's listener back to the layout controller of the page holding it.
 */
public final class VideoHost {
    public static VideoLayoutController getController(VideoLayoutController outer) {
        return outer;
    }

    public static class ContainerListenerImpl implements NewsVideoContainerView.ContainerListener {
        public VideoLayoutController outer;
    }
}
