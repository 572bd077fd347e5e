package unnamed;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.opera.android.Dimmer;

import java.util.ArrayList;
import java.util.List;

/**
 * What the UI currently shows over its pages: the combined dim of the shades laid over it, and
 * how far the tab gallery has scrolled toward the private tabs.
 */
public class Analytics {
    public static class DimShade implements Dimmer.DimmerShade {
        public float alpha;
    }

    public static final List<DimShade> shades = new ArrayList<>();
    public static float totalDim;
    public static int dimmedColor;
    public static float scrollPosition;

    /**
     * The given color under the combined dim, for example black at half alpha over white when
     * the total is 0.5.
     */
    public static void applyDim(int color) {
        dimmedColor = ColorUtils.blendARGB(color, Color.BLACK, totalDim);
    }

    /** Gives the dimmer a shade of its own, counted in the combined dim. */
    public static void registerDimmer(Dimmer dimmer) {
        DimShade shade = new DimShade();
        shades.add(shade);
        dimmer.setShade(shade);
    }

    /**
     * 0 with the normal tabs in view, 1 with the private ones.
     */
    public static void reportScrollPosition(float fraction) {
        scrollPosition = fraction;
    }
}
