/*
 * Custom view that paints a filled isosceles triangle spanning its full width and height, with a
 * stroked outline on its two slanted sides only. init reads the fill color, border color, border
 * width and direction from XML and configures the shared paint. updatePoints rebuilds both vertex
 * arrays from the current size and must run after every size change, which onLayout ensures, since
 * at init time the size is still zero.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.R;

public class ArrowView extends View {

    public final Paint paint = new Paint();
    public float[] triangleVertices;
    public float[] lineVertices;
    public int[] colors;
    public boolean flipped;

    public ArrowView(Context context) {
        super(context);
        init(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * With flipped set, the apex is the top middle and the base lies along the bottom edge, so the
     * arrow points up; a 40x20 view gives (0,20), (20,0), (40,20). lineVertices holds two segments
     * that share the apex, leaving the base unstroked.
     */
    public final void updatePoints() {
        float width = getWidth();
        float height = getHeight();
        float top = flipped ? height : 0;
        float bottom = flipped ? 0 : height;

        triangleVertices = new float[] { 0, top, width / 2, bottom, width, top };
        lineVertices = new float[] { 0, top, width / 2, bottom, width / 2, bottom, width, top };
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArrowView);
        int color = array.getColor(R.styleable.ArrowView_arrowView_color, Color.WHITE);
        int borderColor = array.getColor(R.styleable.ArrowView_arrowView_borderColor, Color.BLACK);
        float borderWidth = array.getDimension(R.styleable.ArrowView_arrowView_borderWidth, 1);
        flipped = array.getBoolean(R.styleable.ArrowView_arrowView_flipped, true);
        array.recycle();

        // drawVertices is not supported on hardware-accelerated canvases on older Android
        // versions, so the view renders in a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        colors = new int[] { color, color, color, color, color, color };

        updatePoints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawVertices(Canvas.VertexMode.TRIANGLES, triangleVertices.length, triangleVertices, 0, null, 0, colors, 0, null, 0, 0, paint);
        canvas.drawLines(lineVertices, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePoints();
    }
}
