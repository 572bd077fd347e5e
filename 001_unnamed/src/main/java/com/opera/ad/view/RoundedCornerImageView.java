package com.opera.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.opera.ad.R;

/**
 * Draws the image clipped to a circle when round, or to a rounded rectangle when cornerRadius is
 * positive; otherwise draws as a plain ImageView.
 */
public class RoundedCornerImageView extends RestrainImageView {
    public final Matrix shaderMatrix = new Matrix();
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public boolean round;
    public float cornerRadius = -1;

    public int circleRadius;
    public Bitmap scratchBitmap;
    public BitmapShader shader;
    public Bitmap shaderBitmap;

    public RoundedCornerImageView(Context context) {
        this(context, null);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(Color.TRANSPARENT);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView);
        round = typedArray.getBoolean(R.styleable.RoundedCornerImageView_isRound, false);
        cornerRadius = typedArray.getFloat(R.styleable.RoundedCornerImageView_cornerRadius, -1);
        typedArray.recycle();

        // A round image is forced square, so width and height match the circle.
        if (round) {
            setRestrainRate(1.0f);
        }
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!round && cornerRadius <= 0) {
            super.onDraw(canvas);
        } else {
            Drawable drawable = getDrawable();
            if (null == drawable) {
                return;
            }
            Bitmap scaled = null;

            if (drawable instanceof BitmapDrawable) {
                scaled = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Drawables that are not bitmaps are drawn into a reused bitmap of their intrinsic
                // size, recreated only when that size changes.
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                if (null != scratchBitmap) {
                    if (scratchBitmap.getWidth() != intrinsicWidth
                            || scratchBitmap.getHeight() != intrinsicHeight) {
                        scratchBitmap.recycle();
                        scratchBitmap = null;
                    }
                }
                if (null == scratchBitmap) {
                    scratchBitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
                    if (null == scratchBitmap) {
                        return;
                    }
                }
                scratchBitmap.eraseColor(Color.TRANSPARENT);
                Canvas drawableCanvas = new Canvas(scratchBitmap);
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                drawable.draw(drawableCanvas);
                scaled = scratchBitmap;
            }

            if (null == scaled) {
                return;
            }
            
            final int minSize = Math.min(scaled.getWidth(), scaled.getHeight());
            // Scales the shorter side of the bitmap to the circle diameter; max with 1 avoids
            // dividing by zero. A 200x100 bitmap with radius 50 gives scale 1.0.
            final float scale = ((float) circleRadius * 2) / Math.max(minSize, 1);
            shaderMatrix.setScale(scale, scale);

            final float dx = getMeasuredWidth() - (scaled.getWidth() * scale);
            final float dy = getMeasuredHeight() - (scaled.getHeight() * scale);

            // Centres the scaled bitmap inside the view by splitting the leftover space evenly.
            shaderMatrix.postTranslate(dx / 2f, dy / 2f);
            // The shader is kept across draws and rebuilt only when the source bitmap changes.
            if (null != shader) {
                if (shaderBitmap != scaled) {
                    shader = null;
                    shaderBitmap = null;
                }
            }
            if (null == shader) {
                shader = new BitmapShader(scaled, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
                shaderBitmap = scaled;
            }

            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            if (round) {
                canvas.drawCircle(circleRadius, circleRadius, circleRadius, bitmapPaint);
            } else {
                RectF rect = new RectF(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bitmapPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Radius is half the width known when measuring, used as both circle centre and radius.
        circleRadius = getMeasuredWidth() / 2;
    }
}
