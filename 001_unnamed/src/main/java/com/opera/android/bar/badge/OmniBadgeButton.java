/*
 * Draws the omnibar badge as an icon and a label stacked in the same bounds, and tracks which
 * BadgeState it shows. updateState asks the bound ReaderModeBadgeController for the state, or uses
 * Gone when not visible. It then loads the glyph and view id by the state's ordinal, posts a
 * BadgeShownEvent, and may show a hint and pulse the icon. For ad blocking, Flipper squashes the
 * icon horizontally, swaps glyphs and reveals the blocked count in the label. While the onboarding
 * count is below 3, updateCountText also fades a separate count view in and out. bind must run
 * before the view becomes visible, because the update methods dereference provider and countText.
 */
package com.opera.android.bar.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.core.content.ContextCompat;

import com.opera.android.OperaThemeManager;
import com.opera.android.browser.Browser;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.hints.HintManager;
import com.opera.mini.nativc.R;

import java.util.Locale;

import unnamed.AppServices;
import unnamed.BarVisibilityController;
import unnamed.EventBus;
import unnamed.GlyphDrawables;
import unnamed.HideHandler;
import unnamed.Interpolators;
import unnamed.MainThreadUtils;
import unnamed.PrefCategory;
import unnamed.ReaderModeBadgeController;
import unnamed.ThemeUtils;
import unnamed.TooltipHint;

public class OmniBadgeButton extends ViewGroup implements OperaThemeManager.ThemeListener, View.OnClickListener {
    /**
     * The first flip waits until this long after the last state change. For example, a change 200
     * ms ago gives a 300 ms delay, and one 800 ms ago gives max(-300, 0) = 0.
     */
    private static final long BADGE_SHOW_DELAY = 500;
    private static final long FLIP_DURATION = 200;
    /**
     * The count view is offered only while the persisted onboardingShowCount is below this value.
     */
    private static final int MAX_ADBLOCKING_ONBOARDING_SHOW_COUNT = 3;
    private static final String PREF_ADBLOCK_BADGE_ONBOARDING_SHOW_COUNT = "AdBlockBadgeOnboardingShowCount";
    private static final long PULSE_DURATION = 650;
    /**
     * A repeat count of 5 means the 650 ms pulse plays 6 times in total, about 3.9 s.
     */
    private static final int PULSE_REPEAT_COUNT = 5;
    /**
     * The ordinal order must match the glyphResIds and viewIds arrays. Gone sits at index 0, whose
     * glyph 0 means no icon.
     */
    public enum BadgeState {
        Gone, WebPage, ReaderModeOn, ReaderModeOff, MediaLinks, AdBlockingOn, DataSavingsOn, Facebook;

        public boolean isReaderMode() {
            return this == ReaderModeOff || this == ReaderModeOn;
        }
    }

    /**
     * Events carry the state plus the provider's active type, or null when no provider is bound.
     */
    public abstract class BadgeEvent {
        public final BadgeState state;
        public final Browser.ViewType browserInfo;

        public BadgeEvent(BadgeState state, Browser.ViewType browserInfo) {
            this.state = state;
            this.browserInfo = browserInfo;
        }
    }

    public class BadgeClickedEvent extends BadgeEvent {
        public BadgeClickedEvent(BadgeState state, Browser.ViewType browserInfo) {
            super(state, browserInfo);
        }
    }

    public class BadgeShownEvent extends BadgeEvent {
        public BadgeShownEvent(BadgeState state, Browser.ViewType browserInfo) {
            super(state, browserInfo);
        }
    }

    // Flips the ad blocking badge icon over to show the blocked count as text
    public class Flipper {
        /**
         * originalIcon is what the flip back restores, and flippedIcon is swapped in at the
         * midpoint of the forward flip.
         */
        public Drawable originalIcon;
        public Drawable flippedIcon;
        public ViewPropertyAnimator iconAnimator;
        public String pendingText;
        public ViewPropertyAnimator textAnimator;
        /**
         * textShown becomes true once the forward flip ends. flipDone becomes true after the flip
         * back, or after setDismissed(false), and it then blocks any new flip until an empty text
         * resets it.
         */
        public boolean textShown;
        public boolean flipDone;

        /**
         * If the count changed while the label was still animating, this runs flipToText again so
         * the newest value ends up shown.
         */
        public final Runnable endTextAction = new Runnable() {
            public void run() {
                textAnimator = null;
                if (!TextUtils.equals(pendingText, label.getText())) {
                    flipToText();
                }
            }
        };

        public final Runnable flipRunnable = new Runnable() {
            public void run() {
                flipIn();
            }
        };

        public final void cancelFlip() {
            MainThreadUtils.mainHandler.removeCallbacks(this.flipRunnable);
        }

        /**
         * Only X is scaled, which makes the icon look as if it turns edge-on. A non-null
         * iconAnimator is how the other methods know a flip is in progress.
         */
        public final void animateIconScale(long delay, float scale, Runnable endAction) {
            this.iconAnimator = icon.animate().setInterpolator(Interpolators.FADE).scaleX(scale).setStartDelay(delay).setDuration(FLIP_DURATION).withEndAction(endAction);
            this.iconAnimator.start();
        }

        public void setFlipText(String text) {
            // An empty or null text resets everything. The original icon comes back if a flip
            // happened or is running, all animations and the scheduled flip back are cancelled,
            // the label is cleared, and the flags are zeroed so that the next non-empty count
            // flips again.
            if (TextUtils.isEmpty(text)) {
                if (this.iconAnimator != null || this.textShown) {
                    icon.setImageDrawable(this.originalIcon);
                }
                if (this.iconAnimator != null) {
                    this.iconAnimator.cancel();
                    this.iconAnimator = null;
                }
                if (this.textAnimator != null) {
                    this.textAnimator.cancel();
                    this.textAnimator = null;
                }
                cancelFlip();
                icon.setScaleX(1.0f);
                label.setText(null);
                updateCountText();
                this.pendingText = null;
                this.textShown = false;
                this.flipDone = false;
            } else if (!TextUtils.equals(this.pendingText, text)) {
                this.pendingText = text;
                // If the text is already up, the number is swapped in place. During a flip, the
                // new pendingText is picked up when the flip ends. After flipDone, the text is
                // only stored.
                if (this.textShown || this.flipDone || this.iconAnimator != null) {
                    if (this.textShown) {
                        flipToText();
                        return;
                    }
                    return;
                }
                // The AdBlockingOn glyph is set first because the icon on screen may be the
                // provider's resolved variant.
                this.originalIcon = icon.getDrawable();
                icon.setImageDrawable(GlyphDrawables.loadDrawable(getContext(), glyphResIds[BadgeState.AdBlockingOn.ordinal()]));
                this.flippedIcon = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_omnibar_badge_adblock_on_flipped);
                // The icon squashes to 0 after the show delay, takes the flipped glyph, grows back
                // to 1 and then shows the text.
                animateIconScale(Math.max(BADGE_SHOW_DELAY - (System.currentTimeMillis() - lastChangeTime), 0), 0.0f, new Runnable() {
                    public void run() {
                        icon.setImageDrawable(Flipper.this.flippedIcon);
                        animateIconScale(0, 1.0f, new Runnable() {
                            public void run() {
                                iconAnimator = null;
                                textShown = true;
                                flipToText();
                            }
                        });
                    }
                });
            }
        }

        /**
         * Reverses the flip. The icon squashes, gets the original back with the label cleared, and
         * grows again. flipDone is then set so later counts do not start another flip.
         */
        public final void flipIn() {
            animateIconScale(0, 0.0f, new Runnable() {
                public void run() {
                    icon.setImageDrawable(Flipper.this.originalIcon);
                    label.setText(null);
                    updateCountText();
                    animateIconScale(0, 1.0f, new Runnable() {
                        public void run() {
                            textShown = false;
                            iconAnimator = null;
                            flipDone = true;
                        }
                    });
                }
            });
        }

        /**
         * Any earlier flip back is removed so only one is pending. The text stays 4200 ms while
         * the onboarding count view can appear, and 3200 ms otherwise.
         */
        public final void scheduleHide() {
            MainThreadUtils.mainHandler.removeCallbacks(this.flipRunnable);
            MainThreadUtils.postDelayed(this.flipRunnable, OmniBadgeButton.this.canShowOnboarding() ? 4200 : 3200);
        }

        /**
         * Runs only after the icon flip has ended and while no text animation is running. The
         * label grows from half size to full in 200 ms, then the flip back is scheduled.
         */
        public final void flipToText() {
            if (this.textShown && this.iconAnimator == null && this.textAnimator == null) {
                label.setText(this.pendingText);
                updateCountText();
                label.setScaleX(0.5f);
                label.setScaleY(0.5f);
                this.textAnimator = label.animate().setInterpolator(Interpolators.FADE).scaleX(1.0f).scaleY(1.0f).setDuration(FLIP_DURATION).withEndAction(this.endTextAction);
                this.textAnimator.start();
                scheduleHide();
            }
        }
    }

    /**
     * Tints: accentTint is used when highlighted, darkTint for WebPage and ReaderModeOff, and the
     * theme's tint for all other states.
     */
    public final ColorStateList accentTint = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.theme_red_accent));
    public BadgeState badgeState = BadgeState.Gone;
    public StylingTextView countText;
    public boolean dismissed;
    public final ColorStateList darkTint = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.black_54));
    public final int[] glyphResIds = new int[]{0, R.string.glyph_omnibar_badge_webpage, R.string.glyph_omnibar_badge_readermode_on, R.string.glyph_omnibar_badge_readermode_off, R.string.glyph_omnibar_badge_media_links, R.string.glyph_omnibar_badge_adblock_on, R.string.glyph_omnibar_badge_datasavings_on, R.string.glyph_omnibar_badge_facebook};
    public boolean highlighted;
    /**
     * hideHint schedules this handler, whose onHide re-runs updateState. It is cancelled at the
     * start of updateState and on detach.
     */
    public final HideHandler hideHandler = new HideHandler() {
        @Override
        public void onHide() {
            OmniBadgeButton.this.updateState();
        }
    };
    public StylingImageView icon;
    public int iconResId;
    public StylingTextView label;
    /**
     * Set on every state change and read by Flipper to work out the show delay.
     */
    public long lastChangeTime;
    public int onboardingShowCount;
    public Animator pulseAnimator;
    public ReaderModeBadgeController provider;
    public ColorStateList tint;
    /**
     * The icon view takes the id for its current state, so its id changes along with the badge.
     */
    public final int[] viewIds = new int[]{0, R.id.omnibar_badge_webpage, R.id.omnibar_badge_readermode_on, R.id.omnibar_badge_readermode_off, R.id.omnibar_badge_media_links, R.id.omnibar_badge_adblock_on, R.id.omnibar_badge_datasavings_on, R.id.omnibar_badge_facebook};

    public final Flipper flipper = new Flipper();

    public OmniBadgeButton(Context context) {
        this(context, null);
    }

    public OmniBadgeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OmniBadgeButton(Context context, AttributeSet attrs, int theStyleResId) {
        super(context, attrs, theStyleResId);

        // Read once here. updateCountText raises it and resetOnboardingCount clears it, and both
        // write it back to preferences.
        this.onboardingShowCount = AppServices.getPreferences(PrefCategory.GENERAL).getInt(PREF_ADBLOCK_BADGE_ONBOARDING_SHOW_COUNT, 0);

        setOnClickListener(this);
    }

    /**
     * Animates the scale 1 → 1.3 → 1 on both axes. Android's cancel also delivers onAnimationEnd,
     * so endAction runs whether the pulse finishes or is cancelled.
     */
    public final void startPulse(final Runnable endAction) {
        this.pulseAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 1.3f, 1.0f});
        ((ValueAnimator) this.pulseAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = ((Float) animation.getAnimatedValue()).floatValue();
                icon.setScaleX(scale);
                icon.setScaleY(scale);
            }
        });
        this.pulseAnimator.setInterpolator(Interpolators.PULSE);
        this.pulseAnimator.setDuration(PULSE_DURATION);
        this.pulseAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                OmniBadgeButton.this.pulseAnimator = null;
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        ((ValueAnimator) this.pulseAnimator).setRepeatCount(PULSE_REPEAT_COUNT);
        this.pulseAnimator.start();
    }

    public void bind(ReaderModeBadgeController provider, StylingTextView countText) {
        this.provider = provider;
        this.countText = countText;
    }

    /**
     * Clearing the dismissed flag sets flipDone, so no new flip starts. Setting it hides the count
     * view through updateCountText.
     */
    public void setDismissed(boolean dismissed) {
        if (!dismissed) {
            this.flipper.flipDone = true;
        }
        this.dismissed = dismissed;
        updateCountText();
    }

    /**
     * Returns false when the view is not shown, when the state has no hint, or when the hint
     * manager returns null. Otherwise it fills in the hint text and posts ReadyForHintEvent.
     */
    public final boolean showHintFor(BadgeState state) {
        if (!isShown()) {
            return false;
        }
        final HintManager.HintType hintType;
        int titleRes;
        int msgRes;
        switch (state) {
            case MediaLinks:
                hintType = HintManager.HintType.MEDIA_LINKS_NEW;
                titleRes = R.string.hint_media_files_title;
                msgRes = R.string.hint_media_files_message;
                break;
            case AdBlockingOn:
                hintType = HintManager.HintType.ADBLOCK_ACHIEVEMENT;
                titleRes = R.string.omnibar_ad_blocked_popup_title;
                msgRes = R.string.omnibar_ad_blocked_popup_desc;
                break;
            default:
                return false;
        }
        TooltipHint info = ((TooltipHint) AppServices.getHintManager().showHint(hintType));
        if (info == null) {
            return false;
        }
        info.setHeader(getResources().getString(titleRes));
        info.setMessage(getResources().getString(msgRes));
        EventBus.post(new HintManager.ReadyForHintEvent(hintType));
        return true;
    }

    /**
     * Only the ad blocking state depends on the count, so other states are left alone.
     */
    public void refreshAdBlockingState() {
        if (this.badgeState == BadgeState.AdBlockingOn) {
            updateContentDescription();
            maybeShowHint();
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            updateColors();
        }
    }

    /**
     * The pulse restarts only when a hint was actually shown.
     */
    public void maybeShowHint() {
        if (showHintFor(this.badgeState)) {
            cancelPulse();
            startPulse(null);
        }
    }

    public final void cancelPulse() {
        if (this.pulseAnimator != null) {
            this.pulseAnimator.cancel();
            this.pulseAnimator = null;
            icon.setScaleX(1.0f);
            icon.setScaleY(1.0f);
        }
    }

    public ReaderModeBadgeController getProvider() {
        return this.provider;
    }

    /**
     * Only AdBlockingOn and Facebook are passed to the provider to resolve a variant. Every other
     * state is returned as it is.
     */
    public BadgeState getEffectiveState() {
        return this.badgeState == BadgeState.AdBlockingOn ? this.provider.resolveBadgeState(BadgeState.AdBlockingOn) : this.badgeState == BadgeState.Facebook ? this.provider.resolveBadgeState(BadgeState.Facebook) : this.badgeState;
    }

    /**
     * Keeps the bar forced visible while pulsing. The end action releases it even if cancelPulse
     * stops the pulse early.
     */
    public void startAttentionPulse() {
        cancelPulse();
        BarVisibilityController.INSTANCE.forcedVisible = true;
        BarVisibilityController.showBar(false);
        startPulse(new Runnable() {
            public void run() {
                BarVisibilityController.INSTANCE.forcedVisible = false;
            }
        });
    }

    public void resetOnboardingCount() {
        this.onboardingShowCount = 0;
        AppServices.getPreferences(PrefCategory.GENERAL).edit().putInt(PREF_ADBLOCK_BADGE_ONBOARDING_SHOW_COUNT, 0).apply();
    }

    public void markMediaLinksSeen() {
        AppServices.getHintManager().markSeen(HintManager.HintType.MEDIA_LINKS_NEW);
    }

    public void hideHint() {
        // The state is refreshed later through the hide handler only while shown.
        if (getVisibility() == View.VISIBLE) {
            this.hideHandler.schedule();
        }
    }

    public final void updateCountText() {
        // The text is shown only if the view is not dismissed, the count is below 3 and the label
        // has text. For example, count 2 with label "12" shows it, while count 3 hides it.
        boolean hasText = (this.dismissed || this.onboardingShowCount >= MAX_ADBLOCKING_ONBOARDING_SHOW_COUNT) ? false : !TextUtils.isEmpty(this.label.getText());
        boolean wasShowing = !TextUtils.isEmpty(this.countText.getText());
        if (hasText) {
            // The text is refreshed on every call while it is shown, even when its visibility does
            // not change.
            this.countText.setText(getResources().getString(R.string.appbar_badge_ad_block_1, new Object[]{Integer.valueOf(this.provider.getTabProgress())}));
        }
        // A fade runs only when the visibility flips. Each fade-out adds 1 to the count and
        // persists it, so after the third fade-out the view never appears again until
        // resetOnboardingCount runs.
        if (hasText != wasShowing) {
            this.countText.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animator = this.countText.animate().setInterpolator(Interpolators.FADE).alpha(hasText ? 1.0f : 0.0f).setDuration(200);
            if (!hasText) {
                animator.withEndAction(new Runnable() {
                    public void run() {
                        countText.setText(null);
                        countText.setVisibility(View.GONE);
                        onboardingShowCount++;
                        AppServices.getPreferences(PrefCategory.GENERAL).edit().putInt(OmniBadgeButton.PREF_ADBLOCK_BADGE_ONBOARDING_SHOW_COUNT, onboardingShowCount).apply();
                    }
                });
            }
            animator.start();
        }
    }

    public final void updateColors() {
        Context context = getContext();
        Drawable background = getBackground();
        // Highlighting overrides the state colours entirely.
        if (this.highlighted) {
            this.icon.setTintList(this.accentTint);
            ThemeUtils.setRippleColor(context, background, ThemeUtils.ThemeVariant.DARK);
            return;
        }
        BadgeState state = this.badgeState;
        // AdBlockingOn is resolved first, so a variant of WebPage or ReaderModeOff gets the dark
        // tint.
        if (state == BadgeState.AdBlockingOn) {
            state = this.provider.resolveBadgeState(BadgeState.AdBlockingOn);
        }
        switch (state) {
            case WebPage:
            case ReaderModeOff:
                this.icon.setTintList(this.darkTint);
                ThemeUtils.setRippleColor(context, background, ThemeUtils.ThemeVariant.DARK);
                return;
            default:
                break;
        }
        this.icon.setTintList(this.tint);
        ThemeUtils.setRippleColor(context, background, ThemeUtils.ThemeVariant.ACCENT);
    }

    public final void updateState() {
        this.hideHandler.cancel();
        // Any state other than VISIBLE maps to Gone. Passing null asks the provider for the
        // primary state.
        BadgeState newState = getVisibility() == View.VISIBLE ? this.provider.resolveBadgeState(null) : BadgeState.Gone;
        if (newState != this.badgeState) {
            this.lastChangeTime = System.currentTimeMillis();
            this.badgeState = newState;
            BadgeState displayState = newState == BadgeState.AdBlockingOn ? this.provider.resolveBadgeState(BadgeState.AdBlockingOn) : newState;
            int glyphResId = this.glyphResIds[displayState.ordinal()];
            // The glyph is reloaded only when it changes. Index 0 yields a null drawable, which
            // clears the icon.
            if (glyphResId != this.iconResId) {
                this.iconResId = glyphResId;
                Drawable icon = this.iconResId != 0 ? GlyphDrawables.loadDrawable(getContext(), this.iconResId) : null;
                this.icon.setImageDrawable(icon);
                // Keeps Flipper's restore target in step with the new glyph.
                this.flipper.originalIcon = icon;
                this.icon.setId(this.viewIds[displayState.ordinal()]);
            }
            updateColors();
            updateContentDescription();
            // WebPage is the only state that posts no shown event.
            if (this.badgeState != BadgeState.WebPage) {
                EventBus.post(new BadgeShownEvent(newState, this.provider == null ? null : this.provider.getActiveType()));
            }
            // MediaLinks always pulses with the bar forced visible and tries its hint. Other
            // states pulse only if a hint appears.
            if (this.badgeState == BadgeState.MediaLinks) {
                startAttentionPulse();
                showHintFor(this.badgeState);
            } else {
                maybeShowHint();
            }
        }
    }

    public final void updateContentDescription() {
        // Any state other than ad blocking, or a count of 0 or less, resets the flipper and clears
        // the description.
        if (this.badgeState != BadgeState.AdBlockingOn || this.provider.getTabProgress() <= 0) {
            this.flipper.setFlipText(null);
            setContentDescription(null);
            return;
        }
        // The count is capped at 99, so 150 becomes "99".
        String flipText = String.format(Locale.getDefault(), "%d", new Object[]{Integer.valueOf(Math.min(this.provider.getTabProgress(), 99))});
        this.flipper.setFlipText(flipText);
        setContentDescription(flipText);
    }

    @Override
    public void onClick(View v) {
        cancelPulse();
        // The raw badgeState is posted, not the effective state.
        EventBus.post(new BadgeClickedEvent(this.badgeState, this.provider == null ? null : this.provider.getActiveType()));
    }

    private boolean canShowOnboarding() {
        return !this.dismissed && this.onboardingShowCount < MAX_ADBLOCKING_ONBOARDING_SHOW_COUNT;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending hide from calling updateState after the view has left the window.
        this.hideHandler.cancel();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The layout must list the icon first and the label second.
        this.icon = (StylingImageView) getChildAt(0);
        this.label = (StylingTextView) getChildAt(1);
        onThemeChanged();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children fill the full bounds, so the label overlaps the icon in the same space.
        this.icon.layout(0, 0, r - l, b - t);
        this.label.layout(0, 0, r - l, b - t);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The view takes the sizes straight from the specs and ignores the children's measured
        // sizes.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onThemeChanged() {
        this.tint = ColorStateList.valueOf(OperaThemeManager.colorAccent);
        updateColors();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change re-resolves the state, and hiding the view turns the state into
        // Gone.
        updateState();
    }
}
