/*
 * A horizontal storage bar drawn in three segments: other files, app downloads and free space,
 * with two size labels laid out under it. setSizes stores the totals, fills in the label texts and
 * redraws. onDraw and onLayout both derive segment positions from the same stored sizes, so the
 * app label lines up with the start of the app segment. Child views are looked up in
 * onFinishInflate, so setSizes and layout need inflation to have finished first.
 */
package com.opera.android.downloads;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;

public class StorageBar extends ViewGroup {

    public final Rect bounds = new Rect();
    /**
     * Bar thickness; the labels start this far plus barGap below the top.
     */
    public final int barHeight = (int) DeviceUtils.dpToPx(8);
    public final int barGap = (int) DeviceUtils.dpToPx(4);
    public final Paint freePaint;
    public final Paint otherPaint;
    public final Paint operaPaint;

    public long totalSpace;
    public long systemSize;
    public long operaSize;

    public View otherContainer;
    public View operaContainer;
    public TextView otherSizeLabel;
    public TextView operaSizeLabel;

    public StorageBar(Context context) {
        super(context);
        freePaint = new Paint();
        freePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_12));
        otherPaint = new Paint();
        otherPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_38));
        operaPaint = new Paint();
        operaPaint.setColor(ContextCompat.getColor(getContext(), R.color.opera_accent_2));
    }

    public StorageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        freePaint = new Paint();
        freePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_12));
        otherPaint = new Paint();
        otherPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_38));
        operaPaint = new Paint();
        operaPaint.setColor(ContextCompat.getColor(getContext(), R.color.opera_accent_2));
    }

    public StorageBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        freePaint = new Paint();
        freePaint.setColor(ContextCompat.getColor(getContext(), R.color.black_12));
        otherPaint = new Paint();
        otherPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_38));
        operaPaint = new Paint();
        operaPaint.setColor(ContextCompat.getColor(getContext(), R.color.opera_accent_2));
    }

    /**
     * The other-files size is total minus free minus app; e.g. 64 GB total, 40 GB free and 4 GB
     * app gives 20 GB.
     */
    public void setSizes(long totalSpace, long systemSize, long operaSize) {
        this.totalSpace = totalSpace;
        this.systemSize = systemSize;
        this.operaSize = operaSize;
        otherSizeLabel.setText(Formatter.formatFileSize(getContext(),
                totalSpace - systemSize - operaSize));
        operaSizeLabel.setText(Formatter.formatFileSize(getContext(), operaSize));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example with the numbers from setSizes, at a width of 1000 px: (64 − 4 − 40) / 64 =
        // 0.3125 gives an other segment of 0–312. The app segment is 4 / 64 × 1000 = 62, giving
        // 312–374, and the rest, 374–1000, is drawn as free.
        float other = (float) (totalSpace - operaSize - systemSize) / totalSpace;
        bounds.bottom = barHeight;
        bounds.left = 0;
        bounds.right = (int) (other * getWidth());
        canvas.drawRect(bounds, otherPaint);

        bounds.left = bounds.right;
        bounds.right += (int) ((float) operaSize / totalSpace * getWidth());
        // Keeps the app segment at least 2 px wide, so a tiny or zero app size still shows; the
        // free segment then starts 2 px later.
        bounds.right = Math.max(bounds.right, bounds.left + 2);
        canvas.drawRect(bounds, operaPaint);

        bounds.left = bounds.right;
        bounds.right = getWidth();
        canvas.drawRect(bounds, freePaint);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        otherContainer = findViewById(R.id.other_container);
        operaContainer = findViewById(R.id.opera_container);
        otherSizeLabel = findViewById(R.id.other_files_size_label);
        operaSizeLabel = findViewById(R.id.opera_downloads_size_label);
        // ViewGroup skips onDraw by default; without this call the bar would never be painted.
        setWillNotDraw(false);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = barHeight + barGap;
        otherContainer.layout(
                0, y,
                otherContainer.getMeasuredWidth(),
                y + otherContainer.getMeasuredHeight()
        );
        // Places the app label where its segment begins. The clamp keeps it at least 4 dp right of
        // the other label and keeps its right edge inside the view. For example, at 1000 px width
        // with a 200 px other label and a 150 px app label, 312 lies between the bounds and is
        // kept.
        float pos = getOtherWidth();
        pos = DeviceUtils.clampFloat(pos, otherContainer.getMeasuredWidth()
                + DeviceUtils.dpToPx(4), getWidth() - operaContainer.getMeasuredWidth());
        operaContainer.layout(
                (int) pos, y,
                (int) (pos + operaContainer.getMeasuredWidth()),
                y + operaContainer.getMeasuredHeight()
        );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured with unbounded width so each takes its natural text width. Only
        // the other container's height is added to the bar height and gap.
        int dims = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        otherContainer.measure(dims, heightMeasureSpec);
        operaContainer.measure(dims, heightMeasureSpec);
        int h = barHeight + barGap + otherContainer.getMeasuredHeight();
        setMeasuredDimension(w, h);
    }

    public int getOtherWidth() {
        // Same ratio as the first segment in onDraw; it is recomputed here because layout can run
        // without a draw.
        return (int) (((float) (totalSpace - systemSize - operaSize) / totalSpace) * getWidth());
    }
}
