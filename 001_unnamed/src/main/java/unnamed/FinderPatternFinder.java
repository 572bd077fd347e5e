/*
 * Confirms candidate finder pattern centres in a BitMatrix and collects them. A caller that has
 * found a black-white-black run along a row passes its run lengths to handlePossibleCenter. That
 * method re-counts the same runs vertically through the run's centre and rejects mismatches, then
 * either merges the point with a nearby stored centre or stores it and notifies the callback. The
 * stateCount field is a scratch buffer reused on every call, so calls must not overlap.
 */
package unnamed;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.List;

public final class FinderPatternFinder {
    public final BitMatrix image;
    public final List<FinderPattern> possibleCenters;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float expectedModuleSize;
    public final int[] stateCount;
    public final ResultPointCallback resultPointCallback;

    public FinderPatternFinder(BitMatrix bitMatrix, int startX, int startY, int width, int height, float expectedModuleSize, ResultPointCallback resultPointCallback) {
        this.image = bitMatrix;
        this.possibleCenters = new ArrayList<>(5);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.expectedModuleSize = expectedModuleSize;
        this.stateCount = new int[3];
        this.resultPointCallback = resultPointCallback;
    }

    /**
     * Centre is the end minus the last run minus half the middle run; runs 2, 3, 2 ending at 10
     * give 10 - 2 - 1.5 = 6.5.
     */
    public static float centerFromEnd(int[] stateCount, int end) {
        return ((float) (end - stateCount[2])) - (((float) stateCount[1]) / 2.0f);
    }

    public final FinderPattern handlePossibleCenter(int[] stateCount, int row, int end) {
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
        float centerX = centerFromEnd(stateCount, end);
        int column = (int) centerX;
        // Each vertical run may be at most twice the horizontal middle run; counting stops once a
        // run goes past this.
        int maxCount = stateCount[1] * 2;
        BitMatrix bitMatrix = this.image;
        int maxRow = bitMatrix.getHeight();
        int[] crossCheck = this.stateCount;
        crossCheck[0] = 0;
        crossCheck[1] = 0;
        crossCheck[2] = 0;
        // Cross-check the candidate vertically along its center column
        int up = row;
        while (up >= 0 && bitMatrix.get(column, up) && crossCheck[1] <= maxCount) {
            crossCheck[1] = crossCheck[1] + 1;
            up--;
        }
        // Reaching the top edge inside the black run leaves no white run above it, so the
        // candidate fails.
        if (up < 0 || crossCheck[1] > maxCount) {
            return null;
        }
        while (up >= 0 && !bitMatrix.get(column, up) && crossCheck[0] <= maxCount) {
            crossCheck[0] = crossCheck[0] + 1;
            up--;
        }
        if (crossCheck[0] > maxCount) {
            return null;
        }
        int down = row + 1;
        while (down < maxRow && bitMatrix.get(column, down) && crossCheck[1] <= maxCount) {
            crossCheck[1] = crossCheck[1] + 1;
            down++;
        }
        // Reaching the bottom edge inside the black run fails in the same way.
        if (down == maxRow || crossCheck[1] > maxCount) {
            return null;
        }
        while (down < maxRow && !bitMatrix.get(column, down) && crossCheck[2] <= maxCount) {
            crossCheck[2] = crossCheck[2] + 1;
            down++;
        }
        // Rejects when the vertical total differs from the horizontal total by 40% or more: totals
        // 7 and 10 give 3 * 5 = 15 >= 14, so that pair is rejected.
        if (crossCheck[2] > maxCount || Math.abs(((crossCheck[0] + crossCheck[1]) + crossCheck[2]) - stateCountTotal) * 5 >= stateCountTotal * 2 || !isModuleSizeConsistent(crossCheck)) {
            return null;
        }
        float centerY = centerFromEnd(crossCheck, down);
        if (!Float.isNaN(centerY)) {
            // The module size is the mean of the three horizontal runs.
            float moduleSize = (stateCount[0] + stateCount[1] + stateCount[2]) / 3.0f;
            for (FinderPattern center : this.possibleCenters) {
                // A point within one module size of a stored centre on both axes, and of close
                // size, is averaged with it into a new pattern that is returned but not stored.
                if (Math.abs(centerY - center.y) <= moduleSize && Math.abs(centerX - center.x) <= moduleSize) {
                    float sizeDifference = Math.abs(moduleSize - center.estimatedModuleSize);
                    if (sizeDifference <= 1.0f || sizeDifference <= center.estimatedModuleSize) {
                        float combinedX = (center.x + centerX) / 2.0f;
                        float combinedY = (center.y + centerY) / 2.0f;
                        float combinedSize = (center.estimatedModuleSize + moduleSize) / 2.0f;
                        return new FinderPattern(combinedX, combinedY, combinedSize);
                    }
                }
            }
            // A new centre is added to possibleCenters and passed to the callback if one is set;
            // this path returns null, so only a merge returns a pattern.
            FinderPattern pattern = new FinderPattern(centerX, centerY, moduleSize);
            this.possibleCenters.add(pattern);
            ResultPointCallback callback = this.resultPointCallback;
            if (callback != null) {
                callback.foundPossibleResultPoint(pattern);
            }
        }
        return null;
    }

    public final boolean isModuleSizeConsistent(int[] stateCount) {
        float moduleSize = this.expectedModuleSize;
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            // Each run must lie strictly within half the expected module size of it; an expected
            // size of 4 accepts counts 3, 4 and 5.
            if (Math.abs(moduleSize - ((float) stateCount[i])) >= maxVariance) {
                return false;
            }
        }
        return true;
    }
}
