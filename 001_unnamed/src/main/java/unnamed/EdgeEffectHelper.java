package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Draws the fading edges of a scrolling view: a shade at each edge whose depth follows the
 * strength the view gives for that edge (0 draws nothing, 1 the full fading edge length).
 */
public class EdgeEffectHelper {
    public final int fadingEdgeLength;
    public final Paint paint = new Paint();

    public EdgeEffectHelper(int fadingEdgeLength) {
        this.fadingEdgeLength = fadingEdgeLength;
    }

    public static EdgeEffectHelper create(View view, Context context, AttributeSet attrs) {
        return new EdgeEffectHelper(ViewConfiguration.get(context).getScaledFadingEdgeLength());
    }

    public void draw(Canvas canvas, View view, float left, float top, float right, float bottom) {
        int width = view.getWidth();
        int height = view.getHeight();
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        int topDepth = (int) (fadingEdgeLength * top);
        if (topDepth > 0) {
            paint.setShader(new LinearGradient(0, scrollY, 0, scrollY + topDepth, 0x40000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(scrollX, scrollY, scrollX + width, scrollY + topDepth, paint);
        }
        int bottomDepth = (int) (fadingEdgeLength * bottom);
        if (bottomDepth > 0) {
            int end = scrollY + height;
            paint.setShader(new LinearGradient(0, end, 0, end - bottomDepth, 0x40000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(scrollX, end - bottomDepth, scrollX + width, end, paint);
        }
        int leftDepth = (int) (fadingEdgeLength * left);
        if (leftDepth > 0) {
            paint.setShader(new LinearGradient(scrollX, 0, scrollX + leftDepth, 0, 0x40000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(scrollX, scrollY, scrollX + leftDepth, scrollY + height, paint);
        }
        int rightDepth = (int) (fadingEdgeLength * right);
        if (rightDepth > 0) {
            int end = scrollX + width;
            paint.setShader(new LinearGradient(end, 0, end - rightDepth, 0, 0x40000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(end - rightDepth, scrollY, end, scrollY + height, paint);
        }
    }
}
