/*
 * A snackbar view that shows queued requests one at a time, sliding each in and out. enqueue adds
 * a request and shows it immediately only when the queue was empty; the head of the queue is the
 * request being shown or dismissed. Dismissal by timeout, action tap, close tap or an explicit
 * call stores the reason on the head request and starts the out-animation, deferring it while the
 * in-animation runs. When the out-animation ends the head is removed, the next request is shown or
 * the view hidden, and the removed request's callback gets its result. Colours follow each
 * request's theme and are re-applied on a global theme change.
 */
package com.opera.android.snackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.mini.nativc.R;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import unnamed.MainThreadUtils;
import unnamed.SnackbarQueue.SnackbarCallback;
import unnamed.SnackbarQueue.SnackbarDismissReason;
import unnamed.SnackbarQueue.SnackbarRequest;
import unnamed.SnackbarQueue.SnackbarTheme;
import unnamed.AppViewUtils;

public class SnackbarLayout
        extends LayoutDirectionLinearLayout
        implements Animation.AnimationListener, View.OnClickListener, OperaThemeManager.ThemeListener
{
    public TextView actionButton;
    public View closeButton;
    public TextView messageView;
    public Animation inAnimation;
    public Animation outAnimation;
    /**
     * True from showNext until dismissWithReason, so a second dismissal during the out-animation
     * does nothing.
     */
    public boolean isShowing;
    public int maxWidth = 1073741823; // largest size a MeasureSpec can carry

    /**
     * The request on screen stays at the head until its out-animation ends, so peek() in onClick
     * and dismissWithReason returns it.
     */
    public Queue<SnackbarRequest> queue = new LinkedList<>();

    /**
     * Posted on the main handler with the request's duration, and removed on every dismissal and
     * before each new show so only one timeout is pending.
     */
    public final Runnable timeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            dismissWithReason(SnackbarDismissReason.TIMEOUT);
        }
    };

    /**
     * Null until the first applyTheme; onThemeChanged resets it to force a full re-apply.
     */
    public SnackbarTheme currentTheme;

    /**
     * This constructor skips readStyleAttributes, so maxWidth keeps its default.
     */
    public SnackbarLayout(Context context) { super(context); }

    public SnackbarLayout(Context context, AttributeSet attr)
    {
        super(context, attr);
        readStyleAttributes(context, attr);
    }

    public SnackbarLayout(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        readStyleAttributes(context, attr);
    }

    public SnackbarLayout(Context context, AttributeSet attr, int defStyle, int defStyleRes)
    {
        super(context, attr, defStyle, defStyleRes);
        readStyleAttributes(context, attr);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        messageView = (TextView) findViewById(R.id.snackbar_text);
        actionButton = (TextView) findViewById(R.id.snackbar_action);
        closeButton = findViewById(R.id.snackbar_close_button);
    }

    public final void readStyleAttributes(Context context, AttributeSet attrs)
    {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SnackbarLayout);
        int maxWidthAttr = attributes.getDimensionPixelSize(R.styleable.SnackbarLayout_android_maxWidth, -1);
        // A missing attribute yields -1 and keeps the limit; a 600px value gives min(1073741823,
        // 600) = 600.
        if (maxWidthAttr > 0) maxWidth = Math.min(maxWidth, maxWidthAttr);
        attributes.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only the size is clamped and the mode kept: EXACTLY 1080 with maxWidth 600 becomes
        // EXACTLY 600, while AT_MOST 400 passes unchanged.
        if (maxWidth < width) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        if (animation == outAnimation) {
            // Detaching the buttons while sliding out keeps a second tap from acting on a request
            // already being dismissed.
            actionButton.setOnClickListener(null);
            closeButton.setOnClickListener(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // Do nothing.
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (animation == outAnimation) {
            outAnimation = null;
            // The dismissed request is removed before the next one is shown, and its callback runs
            // after showNext, so the next request's onShown comes before this one's onDismissed.
            SnackbarRequest message = queue.poll();
            if (queue.isEmpty()) {
                clearAnimation();
                setVisibility(GONE);
            } else {
                showNext();
            }
            SnackbarCallback callback = message.callback;
            if (callback != null) {
                callback.onDismissed(message.result);
            }
        } else if (animation == inAnimation) {
            inAnimation = null;
            // dismissWithReason only stores the out-animation while the in-animation runs; it is
            // started here.
            if (outAnimation != null) {
                startAnimation(outAnimation);  // right away
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.snackbar_action) {
            SnackbarRequest message = queue.peek();
            // The action belongs to the head request, the one on screen; onAction runs before the
            // dismissal begins.
            message.callback.onAction();
            dismissWithReason(SnackbarDismissReason.ACTION_CLICKED);
        } else if (view.getId() == R.id.snackbar_close_button) {
            dismissWithReason(SnackbarDismissReason.CLOSE_DISMISS_CALLED);
        }
    }

    public void enqueue(SnackbarRequest message)
    {
        queue.offer(message);
        // Enqueueing A then B shows A at once; B waits until A's out-animation ends and
        // onAnimationEnd shows it.
        if (queue.size() > 1) return;
        showNext();
    }

    public void dismissForFlags(int flags)
    {
        if (!isShowing) return;
        // Dismisses only when the head's gravity has every bit of flags: gravity 0b110 matches
        // flags 0b010 but not 0b011.
        if ((queue.peek().gravity & flags) != flags) return;
        dismiss();
    }

    public void dismiss()
    {
        dismissWithReason(SnackbarDismissReason.DISMISS_CALLED);
    }

    public final void dismissWithReason(SnackbarDismissReason reason)
    {
        // Does nothing when no request is showing or one is already sliding out.
        if (!isShowing) return;
        isShowing = false;
        MainThreadUtils.mainHandler.removeCallbacks(timeoutRunnable);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.snackbar_out);
        outAnimation.setAnimationListener(this);
        int delayMs = getResources().getInteger(R.integer.snackbar_animation_time);
        outAnimation.setDuration(delayMs);
        // The reason travels on the request and reaches its callback's onDismissed when the
        // out-animation ends.
        queue.peek().result = reason;
        // a running in-animation starts the out-animation when it ends
        if (inAnimation == null) startAnimation(outAnimation);
    }

    public final void showNext()
    {
        isShowing = true;
        final SnackbarRequest message = queue.peek();
        applyTheme(message.theme);
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.snackbar_in);
        inAnimation.setAnimationListener(this);
        int delayMs = getResources().getInteger(R.integer.snackbar_animation_time);
        inAnimation.setDuration(delayMs);

        messageView.setText(message.text);
        // An actionId of 0 means no action button; otherwise the string is upper-cased for the
        // default locale.
        if (message.actionId != 0) {
            actionButton.setText(getResources()
                        .getString(message.actionId)
                        .toUpperCase(Locale.getDefault()));
            actionButton.setVisibility(VISIBLE);
            actionButton.setOnClickListener(this);
        } else {
            actionButton.setVisibility(GONE);
            actionButton.setOnClickListener(null);
        }
        closeButton.setVisibility(message.dismissable ? VISIBLE : GONE);
        closeButton.setOnClickListener(message.dismissable ? this : null);

        setVisibility(VISIBLE);
        startAnimation(inAnimation);

        // Restart the timeout for this message.
        MainThreadUtils.mainHandler.removeCallbacks(timeoutRunnable);
        // A duration of zero or less leaves the snackbar up until it is dismissed explicitly.
        if (message.duration > 0) {
            MainThreadUtils.postDelayed(timeoutRunnable, message.duration);
        }

        if (message.callback != null) {
            message.callback.onShown();
        }
    }

    public final void applyTheme(SnackbarTheme theme)
    {
        // Skips the work when the theme is unchanged; onThemeChanged clears currentTheme to get
        // past this check.
        if (theme == currentTheme) return;
        currentTheme = theme;
        if (currentTheme == SnackbarTheme.Light) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            int backgroundColor = ContextCompat.getColor(getContext(), R.color.background_light);
            // A WRAP_CONTENT width selects the first background, any other width or missing layout
            // params the second.
            boolean wrapContent = (params != null && params.width == LayoutParams.WRAP_CONTENT);
            int backgroundResId = wrapContent ? R.drawable.elevated_bg_z1_r0 : R.drawable.elevated_bg_z1_horizontal;
            // setup background
            Drawable background = ContextCompat.getDrawable(getContext(), backgroundResId).mutate();
            ColorFilter filter = new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
            background.setColorFilter(filter);
            setBackground(background);
            // negative bottom margin as large as the background's bottom padding
            Rect padding = new Rect();
            background.getPadding(padding);
            // A background with 8px bottom padding gives a bottom margin of -8px.
            AppViewUtils.setMargins(this, 0, 0, 0, -padding.bottom);
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            actionButton.setBackground(ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.button_background));
            actionButton.setTextColor(OperaThemeManager.colorAccent);
        } else {
            setBackgroundColor(ContextCompat.getColor(
                    getContext(),
                    com.leanplum.fcm.R.color.background_material_dark));
            // Resets the margins, undoing the negative bottom margin the light theme may have set.
            AppViewUtils.setMargins(this, 0, 0, 0, 0);
            messageView.setTextColor(ContextCompat.getColor(
                    getContext(),
                    com.leanplum.fcm.R.color.primary_text_default_material_dark));
            actionButton.setBackground(ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.button_background_light));
            actionButton.setTextColor(OperaThemeManager.colorButtonOnDark);
        }
    }

    @Override
    public void onThemeChanged()
    {
        // Re-apply the current theme so the colors are refreshed
        if (actionButton == null) return;
        SnackbarTheme tmp = currentTheme;
        currentTheme = null;
        applyTheme(tmp);
    }
}
