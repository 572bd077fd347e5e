/*
 * Text view for hint popups. After each layout it reports text longer than five lines. For
 * multi-line text, it caps its width at the widest laid-out line plus padding, then reports that
 * it was shrunk.
 */
package com.opera.android.hints.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import com.opera.android.custom_views.StylingTextView;

public class PopupTextView extends StylingTextView {

    public interface PopupTextListener {
        void onTooManyLines(PopupTextView textView);

        void onLaidOut(PopupTextView textView);
    }

    public PopupTextListener listener;
    public int originalPaddingRight;
    public boolean paddingAdjusted;

    public PopupTextView(Context context) {
        this(context, null);
    }

    public PopupTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The listener is only notified here, and layout continues with the extra lines.
        if (getLineCount() > 5) {
            if (listener != null) {
                listener.onTooManyLines(this);
            }
        }

        // The loop measures length in pixels; each line's length is its laid-out width.
        if (getLineCount() > 1) {
            // Shrink the view to the widest line.
            float maxLength = 0;
            int maxLineIndex = 0;
            Layout layout = getLayout();
            int linesTotal = getLineCount();
            for (int i = 0; i < linesTotal; i++) {
                float length = layout.getLineWidth(i);
                if (length > maxLength) {
                    maxLength = length;
                    maxLineIndex = i;
                }
            }
            // Example: a widest line of 180.3 px with 12 px padding on each side gives 181 + 24 =
            // 205. That cap is applied only when it is below the current width.
            int maxWidth =
                    (int) Math.ceil(getLayout().getLineWidth(maxLineIndex)) + getPaddingLeft();
            maxWidth += getPaddingRight();
            if (maxWidth < getWidth()) {
                setMaxWidth(maxWidth);
                // Difference between the rounded-up line width and the rounded-up getLineMax of
                // that line. When it is positive, the right padding is reduced by that amount.
                int margin =
                        (int)
                                (Math.ceil(getLayout().getLineWidth(maxLineIndex))
                                        - Math.ceil(getLayout().getLineMax(maxLineIndex)));
                // Captured only while unadjusted, so later layouts restore the original padding
                // rather than an already reduced value.
                if (!paddingAdjusted) {
                    originalPaddingRight = getPaddingRight();
                }
                boolean shouldAdjust = margin > 0;
                // setPadding is called only when the adjusted state flips, so repeated layouts
                // with the same margin leave the padding alone.
                if (paddingAdjusted != shouldAdjust) {
                    paddingAdjusted = shouldAdjust;
                    int paddingRight =
                            paddingAdjusted ? originalPaddingRight - margin : originalPaddingRight;
                    setPadding(getPaddingLeft(), getPaddingTop(), paddingRight, getPaddingBottom());
                }
                // Fires only when the width was capped. Single-line text and lines that already
                // fill the view don't report.
                if (listener != null) {
                    listener.onLaidOut(this);
                }
            }
        }
    }

    public void setListener(PopupTextListener listener) {
        this.listener = listener;
    }
}
