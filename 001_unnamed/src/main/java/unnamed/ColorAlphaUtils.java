/*
 * Color helpers for packed ARGB ints: blendColors lays a top color over a bottom one, and
 * withAlpha replaces a color's alpha byte.
 */
package unnamed;

import android.graphics.Color;

public final class ColorAlphaUtils {

    static {
        new ThreadLocal<>();
    }

    public static int blendColors(int bottomOfStack, int topOfStack) {
        final int bottomA = Color.alpha(bottomOfStack);
        final int bottomR = Color.red(bottomOfStack);
        final int bottomG = Color.green(bottomOfStack);
        final int bottomB = Color.blue(bottomOfStack);

        final int topA = Color.alpha(topOfStack);
        final int topR = Color.red(topOfStack);
        final int topG = Color.green(topOfStack);
        final int topB = Color.blue(topOfStack);

        // The result alpha is 255 minus the product of the two transparencies, so an opaque bottom
        // always gives 255, and two alphas of 128 give 255 - 127*127/255 = 192.
        final int a = 0xFF - (0xFF - bottomA) * (0xFF - topA) / 0xFF;
        final int r = blendChannel(bottomR, bottomA, topR, topA, a);
        final int g = blendChannel(bottomG, bottomA, topG, topA, a);
        final int b = blendChannel(bottomB, bottomA, topB, topA, a);

        return Color.argb(a, r, g, b);
    }

    public static int blendChannel(int bc, int bA, int tc, int tA, int a) {
        // When both inputs are fully transparent, a is 0; returning 0 here avoids a division by
        // zero.
        if (a == 0) {
            return 0;
        }
        // The top channel is weighted by its alpha, the bottom by the share left over, and the sum
        // is divided by the result alpha; an opaque bottom channel of 0 under a top of 255 at
        // alpha 128 gives 128.
        return (0xFF * tA * tc + (0xFF - tA) * bA * bc) / (a * 0xFF);
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // For example, withAlpha(0xFF112233, 0x80) gives 0x80112233.
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
