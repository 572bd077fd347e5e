package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Where extra entries (ads and the like) go among a list's real items: each placement names a
 * position counted in real items and the entries it holds. hasMore tells whether more pages can
 * still load, so a placement just past the end may still be shown.
 */
public class PageState<T> {
    public final List<Placement<T>> placements;
    public final boolean hasMore;

    public PageState(List<Placement<T>> placements, boolean hasMore) {
        this.placements = placements;
        this.hasMore = hasMore;
    }

    /**
     * The placements whose position lies from start up to and including end, in order.
     */
    public List<Placement<T>> placementsBetween(int start, int end) {
        List<Placement<T>> result = new ArrayList<>();
        for (Placement<T> placement : placements) {
            if (placement.position >= start && placement.position <= end) {
                result.add(placement);
            }
        }
        return result;
    }

    public static class Placement<T> {
        public final int position;
        public final List<T> items;

        public Placement(int position, List<T> items) {
            this.position = position;
            this.items = items;
        }
    }
}
