package unnamed;

import java.util.Comparator;

/**
 * Sorts GenericPair entries by their float score, highest first; equal scores compare as 0.
 */
public class ScoreComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        GenericPair<String, Float> eo1 = (GenericPair<String, Float>) o1;
        GenericPair<String, Float> eo2 = (GenericPair<String, Float>) o2;

        float l1 = eo1.second;
        float l2 = eo2.second;
        // Explicit comparisons put NaN scores as equal to everything.
        return l2 > l1 ? 1 : l1 > l2 ? -1 : 0;
    }

}
