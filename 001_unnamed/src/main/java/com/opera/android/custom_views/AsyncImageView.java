/*
 * The load methods only record a request (URL, size, flags) and set loadPending; maybeLoad starts
 * CachingImageLoader once the view is attached and visible, or is being drawn into
 * BitmapUtil.sharedCanvas, and it runs from the load methods and from every onDraw. Detaching or
 * hiding calls clearTints, which cancels the in-flight request and re-arms loadPending, so the
 * image is requested again on the next draw after the view shows up. delayState is handed to each
 * request as its SizeProvider and is rewritten by updateDelayState whenever attachment or
 * visibility changes. On success the callback installs the drawable made by drawableFactory, fades
 * it in when it was not cached, posts an ad event carrying the load time and notifies
 * loadListener.
 */
package com.opera.android.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.R;
import com.opera.android.ads.events.legacy.AdImageResponseEvent;

import unnamed.AdData;
import unnamed.BitmapUtil;
import unnamed.BuilderUtil;
import unnamed.CachedRequest;
import unnamed.ImageAdRequest;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.GlyphDrawables;
import unnamed.CachingImageLoader;
import unnamed.AppViewUtils;

/**
 * ImageView that loads a URL through CachingImageLoader only when it is attached and visible, showing a
 * placeholder until then and fading the image in when it was not cached.
 */
public class AsyncImageView extends StylingImageView {
    private static final int FADE_DURATION_MS = 400;
    public interface LoadListener {
        void onLoaded();
        void onLoadFailed();
    }

    public interface DrawableFactory {
        Drawable createDrawable(Context context, Bitmap bitmap);
    }

    public static final DrawableFactory defaultFactory = new DrawableFactory() {
        @Override
        public Drawable createDrawable(Context context, Bitmap bitmap) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    };

    /**
     * getSize returns the delegate's value only while active (attached and visible) with a
     * delegate set; otherwise it returns delay: 10 when active without a delegate, 0 when attached
     * but hidden, -10 when detached, and 0 before the first update.
     */
    public static class DelayState implements CachingImageLoader.SizeProvider {
        public boolean active;
        public int delay = 0;
        public CachingImageLoader.SizeProvider delegate;

        @Override
        public int getSize() {
            return (active && delegate != null) ? delegate.getSize() : delay;
        }
    }

    /**
     * One instance is passed to every request, and updateDelayState mutates it in place instead of
     * replacing it.
     */
    public final DelayState delayState = new DelayState();
    public AdData adRequest;
    public boolean attached2, visible;
    public DrawableFactory drawableFactory = defaultFactory;
    public String imageUrl;
    public boolean suppressLayout, locked = false;
    /**
     * True when the current drawable was put there by this class (the cleared image or a loaded
     * bitmap), which lets clearTints remove it; images set through setImageDrawable are marked
     * false and survive clearTints.
     */
    public boolean placeholderShown;
    /**
     * hasLoadRequest remembers that a URL was requested until reset; loadPending means that
     * request still has to be started by maybeLoad.
     */
    public boolean hasLoadRequest, loadPending;
    public int loadFlags, requestWidth, requestHeight;
    public CachingImageLoader.ImageHandle pendingRequest;
    public LoadListener loadListener;
    public Drawable placeholder;
    public boolean hasAdRequest;
    public ValueAnimator fadeAnimator;

    /**
     * Computed once and shared by all instances: the longer screen side, so a 1080x2340 screen
     * requests 2340x2340.
     */
    public static int defaultSize;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AsyncImageView);
        int placeholderId = array.getResourceId(R.styleable.AsyncImageView_asyncImageView_placeholderId, 0);
        array.recycle();

        if (placeholderId != 0) {
            setPlaceholder(GlyphDrawables.loadDrawable(getContext(), placeholderId));
        }
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        if (this.placeholder != null) {
            this.placeholder.setBounds(0, 0, this.placeholder.getIntrinsicWidth(), this.placeholder.getIntrinsicHeight());
        }
        invalidate();
    }

    /**
     * ImageView may request a layout when its drawable changes; suppressLayout makes requestLayout
     * ignore that for this one call unless lock() was called, so swapping images does not relayout
     * the tree.
     */
    public final void applyDrawable(Drawable drawable, boolean isPlaceholder) {
        if (!locked) {
            suppressLayout = true;
        }
        placeholderShown = isPlaceholder;
        super.setImageDrawable(drawable);
        suppressLayout = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        applyDrawable(drawable, false);
    }

    public void setDrawableFactory(DrawableFactory drawableFactory) {
        this.drawableFactory = drawableFactory;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setAdRequest(AdData adRequest) {
        hasAdRequest = true;
        this.adRequest = adRequest;
    }

    public void loadImage(String url) {
        loadImageWithFlags(url, 0);
    }

    public void loadImageWithFlags(String url, int flags) {
        if (defaultSize == 0) {
            defaultSize = Math.max(DeviceUtils.getScreenHeight(), DeviceUtils.getScreenWidth());
        }
        loadImageSizedWithFlags(url, defaultSize, defaultSize, flags);
    }

    public void loadImageSized(String url, int width, int height) {
        loadImageSizedWithFlags(url, width, height, 0);
    }

    /**
     * Cancels any in-flight request and fade, clears the image, records the new request and tries
     * to start it at once; if the view is detached or hidden the request waits in loadPending
     * until a later onDraw.
     */
    public void loadImageSizedWithFlags(String url, int width, int height, int flags) {
        if (pendingRequest != null) {
            CachingImageLoader.cancel(pendingRequest);
            pendingRequest = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        applyDrawable(null, true);
        int realFlags = flags;
        // Views given an ad through setAdRequest always add these two loader flags to the caller's
        // flags.
        if (hasAdRequest) {
            realFlags |= 0x40;
            realFlags |= 0x80;
        }
        hasLoadRequest = true;
        loadPending = true;
        requestWidth = width;
        requestHeight = height;
        loadFlags = realFlags;
        imageUrl = url;
        maybeLoad(null);
    }

    public void setDelegateProvider(CachingImageLoader.SizeProvider delegate) {
        delayState.delegate = delegate;
    }

    /**
     * clearTints re-arms loadPending, so the request flags are cleared after it; otherwise a later
     * draw would load the old URL again.
     */
    public void reset() {
        clearTints();
        placeholderShown = false;
        clearTints();
        hasLoadRequest = false;
        loadPending = false;
        hasAdRequest = false;
        adRequest = null;
    }

    @Override
    public void clearTints() {
        super.clearTints();
        if (pendingRequest != null) {
            CachingImageLoader.cancel(pendingRequest);
            pendingRequest = null;
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        if (placeholderShown) {
            applyDrawable(null, true);
        }
        if (hasLoadRequest) {
            loadPending = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Visibility and attachment are recorded before updateDelayState reads them; the load
        // itself starts on the next onDraw.
        visible = AppViewUtils.isVisibleRecursively(this);
        attached2 = true;
        super.onAttachedToWindow();
        updateDelayState();
    }

    @Override
    public void onDetachedFromWindow() {
        // attached2 is cleared first so maybeLoad cannot start a request during detachment.
        attached2 = false;
        super.onDetachedFromWindow();
        clearTints();
        updateDelayState();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A placeholder without intrinsic size has empty bounds; it is given the full measured
        // size so the scaling in onDraw has a nonzero width to divide by.
        if (placeholder != null && placeholder.getBounds().isEmpty()) {
            placeholder.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // May be called from the super constructor before fields are initialized.
        if (delayState == null) return;
        visible = AppViewUtils.isVisibleRecursively(this);
        // Becoming visible forces an onDraw, which is where maybeLoad starts a pending request;
        // becoming hidden cancels the current one.
        if (visible) {
            invalidate();
        } else {
            clearTints();
        }
        updateDelayState();
    }

    public final void updateDelayState() {
        if (visible && attached2) {
            delayState.active = true;
            delayState.delay = 10;
        } else {
            delayState.active = false;
            delayState.delay = attached2 ? 0 : -10;
        }
    }

    /**
     * setInterpolator(null) makes the animator linear; nothing listens to it, and onDraw keeps
     * calling invalidate while fadeAnimator is set, which drives the redraws.
     */
    public final void startFade() {
        fadeAnimator = ValueAnimator.ofInt(0, 510);
        fadeAnimator.setDuration(FADE_DURATION_MS);
        fadeAnimator.setInterpolator(null);
        fadeAnimator.start();
    }

    public final void maybeLoad(Canvas canvas) {
        // Drawing into BitmapUtil.sharedCanvas counts as visible, so a hidden but attached view
        // still loads when rendered into that canvas.
        boolean canDraw = visible || canvas == BitmapUtil.sharedCanvas;
        boolean isLoadReady = loadPending && canDraw && attached2;
        if (isLoadReady) {
            loadPending = false;
            pendingRequest = CachingImageLoader.loadImage(getContext().getApplicationContext(),
                    imageUrl, requestWidth, requestHeight, loadFlags, delayState, new CachingImageLoader.ImageCallback() {
                // The loaded bitmap is marked as placeholderShown, so a later clearTints removes
                // it and the next draw loads it again; a negative loadTime skips the ad event.
                @Override
                public void onLoaded(Bitmap bitmap, boolean cached, long loadTime) {
                    pendingRequest = null;
                    applyDrawable(drawableFactory.createDrawable(getContext(), bitmap), true);
                    if (!cached) {
                        startFade();
                    }

                    if (adRequest != null && loadTime >= 0) {
                        CachedRequest req = adRequest.request;
                        AdImageResponseEvent adImageResponseEvent = req instanceof ImageAdRequest ? new AdImageResponseEvent((ImageAdRequest) req, loadTime) : new AdImageResponseEvent(req, loadTime);
                        EventBus.post(adImageResponseEvent);
                    }

                    if (loadListener != null) {
                        loadListener.onLoaded();
                    }
                }

                @Override
                public void onError(CachingImageLoader.LoadStatus reason, int delay) {
                    pendingRequest = null;
                    if (loadListener != null) {
                        loadListener.onLoadFailed();
                    }
                }
            });
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        maybeLoad(canvas);
        Drawable drawable = getDrawable();
        int placeholderAlpha;
        int drawableAlpha;
        // The fade runs from 0 to 510: the image fades in over the first half, the placeholder out over the second.
        if (fadeAnimator != null && (fadeAnimator.isStarted() || fadeAnimator.isRunning())) {
            // For example p = 200 gives placeholder 255 and image 200; p = 400 gives placeholder
            // 110 and image 255.
            int p = (int) fadeAnimator.getAnimatedValue();
            placeholderAlpha = Math.min(510 - p, 255);
            drawableAlpha = Math.min(p, 255);
        } else {
            // Once the fade ends the animator is dropped, and the placeholder is drawn only while
            // there is no image.
            fadeAnimator = null;
            placeholderAlpha = drawable == null ? 255 : 0;
            drawableAlpha = 255;
        }
        if (placeholder != null && placeholderAlpha != 0) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            int saveCount = canvas.save();
            int scaledWidth = placeholder.getBounds().width();
            int scaledHeight = placeholder.getBounds().height();
            // The placeholder shrinks to fit the padded content area without changing its ratio:
            // 100x100 bounds in an 80x60 area become 80x80, then 60x60, and the canvas scale is
            // 60/100 = 0.6.
            if (scaledWidth > w) {
                scaledHeight = scaledHeight * w / scaledWidth;
                scaledWidth = w;
            }
            if (scaledHeight > h) {
                scaledWidth = scaledWidth * h / scaledHeight;
                scaledHeight = h;
            }
            float centerX = BuilderUtil.scaleOffsetInt(w, scaledWidth, 2, getPaddingLeft());
            float centerY = BuilderUtil.scaleOffsetInt(h, scaledHeight, 2, getPaddingTop());
            canvas.translate(centerX, centerY);
            float scale = (float) scaledWidth / placeholder.getBounds().width();
            canvas.scale(scale, scale);
            placeholder.setAlpha(placeholderAlpha);
            placeholder.draw(canvas);
            // Alpha goes back to 255 after drawing so the drawables keep full opacity outside this
            // fade.
            placeholder.setAlpha(255);
            canvas.restoreToCount(saveCount);
        }
        if (drawable != null) {
            drawable.setAlpha(drawableAlpha);
            super.onDraw(canvas);
            drawable.setAlpha(255);
        } else {
            super.onDraw(canvas);
        }

        // Keeps redrawing every frame while a fade exists; the first draw after it ends clears
        // fadeAnimator and stops the loop.
        if (fadeAnimator != null) {
            invalidate();
        }
    }

    public void lock() {
        this.locked = true;
    }

    @Override
    public void requestLayout() {
        if (!suppressLayout) {
            super.requestLayout();
        }
    }
}
