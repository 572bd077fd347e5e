/*
 * Sorts pairs by their Float second value in descending order, so 0.9 comes before 0.4; equal
 * scores, and NaN against anything, compare as 0.
 */
package unnamed;

import java.util.Comparator;

public class ScoreComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        GenericPair<String, Float> pair1 = (GenericPair<String, Float>) o1;
        GenericPair<String, Float> pair2 = (GenericPair<String, Float>) o2;

        float score1 = pair1.second;
        float score2 = pair2.second;
        return score2 > score1 ? 1 : score1 > score2 ? -1 : 0;
    }

}
