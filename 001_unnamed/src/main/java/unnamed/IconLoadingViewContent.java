/*
 * Shows a pulsing site icon inside a loading view while a page loads. setMessage records what to
 * show: a tinted reader glyph for internal news navigation, otherwise the normalized URL. show
 * builds the layout through updateLayout and then runs a repeating pulse. hide either fades and
 * grows the icon out, or resets it at once. animatorSet is shared by show, hide, updateLayout and
 * detach, and hide acts only while it is non-null.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.opera.android.LoadingView;
import com.opera.android.OperaThemeManager;
import com.opera.android.browser.Browser;
import com.opera.android.custom_views.SyncedIconView;
import com.opera.android.favorites.FavoriteManager;
import com.opera.mini.nativc.R;

import java.net.URL;

/**
 * Loading overlay that pulses a site icon while a page loads. Call attach before setMessage, show
 * or updateLayout, since those all use container.
 */
public class IconLoadingViewContent implements LoadingView.LoadingState {
    // Rises quickly to full value, then falls back linearly.
    public static final Interpolator PULSE_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Output is 0.5 at input 0.07 and about 0.98 at 0.14. It falls linearly to 0 at input
            // 1.0, so each repeat ends back at the animators' start values.
            return (input < 0.14f ? input / 0.14f : 1.0f - ((1.14f * input) - 0.14f));
        }
    };
    public LoadingView container;
    /**
     * Glyph set by setMessage for internal news navigation. When it is non-null, updateLayout uses
     * it in place of pendingUrl.
     */
    public Drawable pendingIcon;
    /**
     * The glyph branch of setMessage leaves this unchanged, so it may still hold an earlier URL.
     * updateLayout ignores it while pendingIcon is set.
     */
    public String pendingUrl;
    public FrameLayout iconContainer;
    public ImageView iconView;
    public SyncedIconView syncedIcon;
    public AnimatorSet animatorSet;

    /**
     * Puts the overlay back in its hidden state: it drops the animator, so a later hide does
     * nothing, clears the image and hides the loading view.
     */
    public static void resetAnimation(IconLoadingViewContent loadingIndicator) {
        loadingIndicator.animatorSet = null;
        loadingIndicator.iconView.setImageDrawable(null);
        loadingIndicator.container.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns a favorite's URL, not a title. It tries an exact URL match first, then the first
     * non-empty URL among searchFavorites results for the host, then the same check over searchAll
     * results. It returns null when the host is empty or no entry has a URL.
     */
    public static String findFavoriteTitle(String url) {
        FavoriteManager favoriteManager = AppServices.getFavoriteManager();
        FavoriteItem exactMatch = favoriteManager.findByUrl(url);
        if (exactMatch != null) {
            return exactMatch.getUrl();
        }
        String host = UrlUtils.getHost(url);
        if (host.isEmpty()) {
            return null;
        }
        for (FavoriteItem item : favoriteManager.searchFavorites(host)) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                return item.getUrl();
            }
        }
        for (FavoriteItem item : favoriteManager.searchAll(host)) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                return item.getUrl();
            }
        }
        return null;
    }

    @Override
    public void attach(LoadingView loadingView) {
        Context context = loadingView.getContext();
        // The views are built once per instance and reused on later attaches; only the parent
        // changes.
        if (this.iconContainer == null) {
            this.iconContainer = new FrameLayout(context);
            this.iconContainer.setPadding(1, 1, 1, 1);
            // Both views share this match-parent params object, so they overlap and their
            // visibility decides which one shows.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.iconView = new ImageView(context);
            this.iconView.setLayoutParams(layoutParams);
            this.iconContainer.addView(this.iconView);
            this.syncedIcon = new SyncedIconView(context);
            this.syncedIcon.setCircled(true);
            this.syncedIcon.setLayoutParams(layoutParams);
            this.iconContainer.addView(this.syncedIcon);
        }
        this.container = loadingView;
        this.container.addView(this.iconContainer);
    }

    @Override
    public void setMessage(String url, Browser.NavigationReason navigationReason) {
        // Cleared first so that a glyph from an earlier navigation does not carry over into a URL
        // navigation.
        this.pendingIcon = null;
        if (navigationReason == Browser.NavigationReason.NewsInternal) {
            // The glyph text size is twice the horizontal inset plus the favorite icon size.
            // updateLayout uses the same sum for the box.
            int size = GridMetrics.getHorizontalInset(this.container.getContext().getResources()) * 2;
            size += AppServices.getResources().getDimensionPixelSize(R.dimen.favorite_grid_icon_size);
            TextDrawable drawable = (TextDrawable) GlyphDrawables.loadDrawable(this.container.getContext(),
                    R.string.glyph_readermode_load_view_icon).mutate();
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(OperaThemeManager.colorAccent, PorterDuff.Mode.MULTIPLY);
            drawable.state.paint.setColorFilter(colorFilter);
            drawable.invalidateSelf();
            drawable.setTextSize((float) size);
            this.pendingIcon = drawable;
            return;
        }
        // A URL that fails to parse is kept as given.
        URL parsedUrl = DeviceUtils.parseUrl(url);
        this.pendingUrl = parsedUrl != null ? parsedUrl.toString() : url;
    }

    /**
     * Sizes and centers the icon box, makes the loading view fully opaque and picks the icon
     * source. Any running animator is cancelled last, which lets show start a fresh set right
     * after.
     */
    public void updateLayout() {
        Resources resources = this.container.getContext().getResources();
        int size = GridMetrics.getHorizontalInset(resources) * 2;
        size += AppServices.getResources().getDimensionPixelSize(R.dimen.favorite_grid_icon_size);
        // Two extra pixels cover the 1 px padding on each side of iconContainer.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size + 2, size + 2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.iconContainer.setLayoutParams(layoutParams);
        this.iconContainer.setAlpha(1.0f);
        this.container.setVisibility(View.VISIBLE);
        this.container.setAlpha(1.0f);
        if (this.pendingIcon != null) {
            showIcon(this.pendingIcon, 0);
        } else {
            // The icon source is chosen in order: the pending glyph, an image loaded from a
            // favorite's URL, a feed glyph for feed URLs, then a synced icon keyed by the page
            // URL.
            String text = findFavoriteTitle(this.pendingUrl);
            if (TextUtils.isEmpty(text)) {
                if (UrlUtils.isFeedUrl(this.pendingUrl)) {
                    // The feed glyph is inset by the grid item side padding on every edge.
                    showIcon(GlyphDrawables.loadDrawable(this.container.getContext(), R.string.glyph_speed_dial_rss_button),
                            resources.getDimensionPixelSize(R.dimen.favorite_grid_item_padding_side));
                } else {
                    showSyncedIcon(this.pendingUrl);
                }
            } else {
                String url = this.pendingUrl;
                this.syncedIcon.setVisibility(View.GONE);
                // Padding is reset so that a feed glyph's earlier padding does not shrink the
                // loaded image.
                this.iconView.setPadding(0, 0, 0, 0);
                this.iconView.setVisibility(View.VISIBLE);
                DeviceUtils.loadImageInto(this.iconView, text, size, size, 8, new ThumbnailCallback(this, url));
            }
        }
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }

    /**
     * Hides the synced icon and shows the drawable with equal padding on all sides. showSyncedIcon
     * does the reverse, so these two never leave both views visible.
     */
    public final void showIcon(Drawable icon, int padding) {
        this.syncedIcon.setVisibility(View.GONE);
        this.iconView.setPadding(padding, padding, padding, padding);
        this.iconView.setVisibility(View.VISIBLE);
        this.iconView.setImageDrawable(icon);
    }

    @Override
    public void detach() {
        // Cancelling before removal stops a running animator from acting on a view that is no
        // longer attached.
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        this.container.setAlpha(1.0f);
        // After this, container is null, so show, updateLayout and setMessage must not run until
        // attach is called again.
        this.container.removeView(this.iconContainer);
        this.container = null;
    }

    public final void showSyncedIcon(String url) {
        this.iconView.setVisibility(View.GONE);
        this.syncedIcon.setVisibility(View.VISIBLE);
        this.syncedIcon.setIconName(url);
    }

    @Override
    public boolean isActive() {
        // Always false, whatever the animation state.
        return false;
    }

    @Override
    public void show(boolean animate) {
        // updateLayout runs first and cancels any older animator before this new set replaces it.
        updateLayout();
        ObjectAnimator colorAnimator = ObjectAnimator.ofFloat(this.iconContainer, "alpha", new float[]{0.1f, 1.0f});
        ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(this.iconContainer, "scaleX", new float[]{0.8f, 1.0f});
        ObjectAnimator webViewAnimator = ObjectAnimator.ofFloat(this.iconContainer, "scaleY", new float[]{0.8f, 1.0f});
        ObjectAnimator containerAnimator = ObjectAnimator.ofFloat(this.container, "alpha",
                new float[]{animate ? 0.0f : 1.0f, 1.0f});
        colorAnimator.setDuration(1160);
        headerAnimator.setDuration(1160);
        webViewAnimator.setDuration(1160);
        // A repeat count of 3 gives four pulses of 1160 ms each, about 4.64 s in total.
        colorAnimator.setRepeatCount(3);
        headerAnimator.setRepeatCount(3);
        webViewAnimator.setRepeatCount(3);
        colorAnimator.setInterpolator(PULSE_INTERPOLATOR);
        headerAnimator.setInterpolator(PULSE_INTERPOLATOR);
        webViewAnimator.setInterpolator(PULSE_INTERPOLATOR);
        containerAnimator.setInterpolator(Interpolators.STANDARD);
        containerAnimator.setDuration(100);
        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(new Animator[]{colorAnimator, headerAnimator, webViewAnimator, containerAnimator});
        // Sets the icon box to alpha 0 when the set finishes, while the loading view itself stays
        // visible.
        this.animatorSet.addListener(new AnimatorListenerBase() {
            @Override
            public void onAnimationFinished(Animator animation) {
                IconLoadingViewContent.this.iconContainer.setAlpha(0.0f);
            }
        });
        this.animatorSet.start();
    }

    @Override
    public void hide(boolean animate, boolean color) {
        // Does nothing before show or after an earlier hide has completed, because both leave
        // animatorSet null.
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
            // Stops an image still loading from a favorite URL, so it cannot land after the icon
            // is hidden.
            DeviceUtils.cancelImageLoad(this.iconView);
            if (animate) {
                // On exit the box fades out while scaling to 2.5 times, and the loading view fades
                // from 1 to 0. No duration is set, so the animators use Android's default.
                Animator colorAnimator = ObjectAnimator.ofFloat(this.iconContainer, "alpha", new float[]{0.0f});
                Animator headerAnimator = ObjectAnimator.ofFloat(this.iconContainer, "scaleX", new float[]{2.5f});
                Animator webViewAnimator = ObjectAnimator.ofFloat(this.iconContainer, "scaleY", new float[]{2.5f});
                Animator containerAnimator = ObjectAnimator.ofFloat(this.container, "alpha",
                        new float[]{1.0f, 0.0f});
                colorAnimator.setInterpolator(Interpolators.STANDARD);
                headerAnimator.setInterpolator(Interpolators.STANDARD);
                webViewAnimator.setInterpolator(Interpolators.STANDARD);
                containerAnimator.setInterpolator(Interpolators.STANDARD);
                this.animatorSet = new AnimatorSet();
                this.animatorSet.playTogether(new Animator[]{colorAnimator, headerAnimator, webViewAnimator, containerAnimator});
                // Android also calls onAnimationEnd after cancel, so the reset still runs if this
                // exit set is cancelled.
                this.animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        IconLoadingViewContent.resetAnimation(IconLoadingViewContent.this);
                    }
                });
                this.animatorSet.start();
                return;
            }
            // Without animation, the overlay is hidden at once and the animator is dropped.
            this.animatorSet = null;
            this.iconView.setImageDrawable(null);
            this.container.setVisibility(View.INVISIBLE);
        }
    }
}
