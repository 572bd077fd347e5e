package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records how deep each news category page was scrolled while it was current, and which pages were
 * visited, until the statistics are sent.
 */
public class PageScrollRecorder {
    public ClipData currentPage;
    public ViewHolder currentView;
    public final List<ClipData> visitedPages = new ArrayList<>();
    public final Map<ClipData, Integer> scrollDepths = new HashMap<>();

    /**
     * Leaving a page keeps its deepest scroll position and marks it visited.
     */
    public void setCurrentPage(ClipData page, ViewHolder view) {
        if (currentPage != null && !currentPage.equals(page)) {
            if (currentView != null) {
                addScrollDepth(currentView.getLastVisiblePosition());
            }
            visitedPages.add(currentPage);
        }
        currentPage = page;
        currentView = view;
        if (page != null && !scrollDepths.containsKey(page)) {
            scrollDepths.put(page, 0);
        }
    }

    public void addScrollDepth(int depth) {
        if (currentPage == null) {
            return;
        }
        Integer old = scrollDepths.get(currentPage);
        if (old == null || depth > old) {
            scrollDepths.put(currentPage, depth);
        }
    }
}
