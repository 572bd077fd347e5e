/*
 * Defines ad slots, each with a sort order, a flag for whether the slot scrolls, and a placement
 * code. The code does not follow the order: VIDEO_DETAIL_FEED has order 6 but maps to THREE.
 */
package unnamed;

import java.util.Comparator;

public enum AdPlacement {
    PREMIUM(0, false, AdPlacementCode.ZERO),
    MAIN_FEED(1, true, AdPlacementCode.ONE),
    OTHER_FEED(2, true, AdPlacementCode.TWO),
    READER_MODE_TOP(3, false, AdPlacementCode.FOUR),
    READER_MODE_BOTTOM(4, false, AdPlacementCode.FIVE),
    INTERSTITIAL(5, false, AdPlacementCode.SIX),
    VIDEO_DETAIL_FEED(6, true, AdPlacementCode.THREE),
    FREE_MUSIC_FEED(7, true, AdPlacementCode.SEVEN);

    public static Comparator<AdPlacement> orderComparator() {
        return (o1, o2) -> Integer.compare(o1.order, o2.order);
    }

    /**
     * Matches against each constant's name, ignoring case. Returns null when nothing matches, and
     * throws if s is null because compareToIgnoreCase is called on it.
     */
    public static AdPlacement fromKey(String s) {
        for (AdPlacement nfp : values()) {
            if (s.compareToIgnoreCase(nfp.key) == 0) {
                return nfp;
            }
        }
        return null;
    }

    AdPlacement(int order, boolean scrollable, AdPlacementCode code) {
        this.order = order;
        this.source = code;
        this.scrollable = scrollable;
    }

    /**
     * The field initializer sets this from name(), so it always equals the constant's name.
     */
    public final String key = name();
    public final int order;
    public final AdPlacementCode source;
    public final boolean scrollable;
}
