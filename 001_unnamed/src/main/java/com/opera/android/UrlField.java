package com.opera.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import com.opera.android.custom_views.ObservableEditText;

import unnamed.DeviceUtils;
import unnamed.SimpleTextWatcher;

public class UrlField extends ObservableEditText {

    /**
     * Any text edit clears the post-focus scroll suppression, so typing brings the caret back into
     * view.
     */
    public final TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // text changed, allow scrolling to the caret again
            scrollSuppressed = false;
        }
    };

    public int selectionColor;
    public boolean horizontallyScrolling;
    public boolean forceLtr;
    public boolean focusing;
    public boolean scrollSuppressed;

    public UrlField(Context context) {
        super(context);
        init();
    }

    public UrlField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrlField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /***
     * While scrolling is suppressed (right after gaining focus), refuses to
     * scroll the given point into view.
     */
    @Override
    public boolean bringPointIntoView(int offset) {
        if (scrollSuppressed) {
            return false;
        }
        return super.bringPointIntoView(offset);
    }

    /**
     * Forces left-to-right text and layout direction when set.
     */
    public void setForceLtr(boolean forceLtr) {
        if (forceLtr == this.forceLtr) {
            return;
        }
        this.forceLtr = forceLtr;
        // Direction is left-to-right when forced or when the app's direction is left-to-right
        // (DeviceUtils.isSingleColumn tells right-to-left). Turning forceLtr off restores it.
        boolean ltr = this.forceLtr || !DeviceUtils.isSingleColumn(this);
        onRtlPropertiesChanged(ltr ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL);
    }

    @Override
    public int getTextDirection() {
        if (forceLtr) {
            return TEXT_DIRECTION_LTR;
        }
        return super.getTextDirection();
    }

    public int getSelectionColor() {
        return selectionColor;
    }

    /**
     * Constructors run after field initializers, so a selection color is only defaulted to light
     * grey if none was set yet.
     */
    public final void init() {
        if (selectionColor == 0) {
            selectionColor = Color.rgb(0xC0, 0xC0, 0xC0);
        }
        addTextChangedListener(textWatcher);
    }

    public void refreshGravity() {
        // call setGravity to recalculate horizontal alignment
        int g = getGravity();
        // unless the vertical gravity changes, setGravity will assume nothing
        // needs to be done, so let's change it momentarily
        setGravity(Gravity.TOP);
        setGravity(g);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Scroll offsets are added because the canvas is in scrolled coordinates. The clip keeps
        // text out of the padding.
        int left = getScrollX();
        int top = getScrollY();
        int right = left + getWidth();
        left += getPaddingLeft();
        right -= getPaddingRight();
        if (right - left <= 0) {
            return; // no room left between the paddings
        }
        // The count is saved so the clip is undone even if the superclass leaves extra saves on
        // the canvas.
        int cnt = canvas.save();
        canvas.clipRect(left, top + getPaddingTop(),
                right, top + getHeight() - getPaddingBottom());
        super.onDraw(canvas);
        canvas.restoreToCount(cnt);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The focusing flag stops the selection change fired during focus handling from clearing
        // scrollSuppressed. It is reset only after super returns.
        if (focused) {
            focusing = true;
            scrollSuppressed = true;
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            focusing = false;
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // Only selection changes outside focus handling end suppression, for example when the user
        // taps to move the caret.
        if (!focusing) {
            scrollSuppressed = false;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For right-aligned, horizontally scrolling text, the view is scrolled so the end of the
        // layout is visible. For example, layout width 500, w 300 and padding 10+10 gives scrollX
        // 220.
        boolean gravityRight = (getGravity() & Gravity.RIGHT) == Gravity.RIGHT;
        if (!gravityRight || !horizontallyScrolling) {
            return; // keep default scroll position
        }
        Layout layout = getLayout();
        if (layout == null) {
            return; // view not laid out yet
        }
        int right = layout.getWidth() - w + getPaddingLeft() + getPaddingRight();
        scrollTo(right, 0);
    }

    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
        // This mirrors the highlight color so getSelectionColor follows it. Calling it before init
        // also stops init from applying the grey default.
        selectionColor = color;
    }

    @Override
    public void setHorizontallyScrolling(boolean whether) {
        super.setHorizontallyScrolling(whether);
        // The flag is kept locally because onSizeChanged needs it.
        horizontallyScrolling = whether;
    }
}
