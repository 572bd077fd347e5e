/*
 * Presents a badge bar that slides down from above the toolbar to show ad-blocking and
 * data-savings labels for the active tab. show() inflates a label layout chosen by the button's
 * effective state, fills it through contentUpdater, subscribes BadgeBusEvents to the EventBus and
 * schedules an auto-hide after 4000 ms. hide() undoes those steps and reports to the ViewRequest
 * callback. While the bar is shown, bus events either hide it or ask contentUpdater to refresh the
 * labels that show() stored in adBlockLabel and dataSavingsLabel.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import com.opera.android.bar.BarVisibilityOperation;
import com.opera.android.bar.badge.OmniBadgeButton;
import com.opera.android.browser.Browser;
import com.opera.android.browser.CompressionStats;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.tabui.GLUIVisibilityChangeEvent;
import com.opera.android.turbo.TurboProxy;
import com.opera.mini.nativc.R;

public class BadgeBarPresenter implements ViewRequest {
    /**
     * Filled from the container background's drawable padding in the constructor; its top and
     * bottom values feed both the hidden and the shown translation.
     */
    public final Rect padding = new Rect();
    public final ViewGroup container;
    public final OmniBadgeButton button;
    public final ReaderModeBadgeController dataSource;
    /**
     * Set by show() and nulled by hide() right after onRequestFinished is called on it.
     */
    public ViewRequest.Callback callback;
    public BadgeBarPresenter.BadgeBusEvents busSubscriber;
    /**
     * Pending auto-hide task on the main handler, or null when none is posted; cancelHideTimer()
     * removes it.
     */
    public Runnable hideRunnable;

    /**
     * Guards show() and hide() so each runs its side effects once per display; hide() does nothing
     * while this is false.
     */
    public boolean shown;

    public int shadeHeight;
    public int contentHeight;

    /**
     * Label views found in the inflated layout; they are null after clearViews() or when show()
     * assigned none, and contentUpdater skips a null label.
     */
    public StylingTextView adBlockLabel;
    public StylingTextView dataSavingsLabel;

    public BadgeBarPresenter(ViewGroup container, final OmniBadgeButton button) {
        this.busSubscriber = new BadgeBarPresenter.BadgeBusEvents();
        this.container = container;
        this.dataSource = button.getProvider();
        this.button = button;
        if (DeviceUtils.isTablet()) {
            this.container.setBackground(ContextCompat.getDrawable(this.container.getContext(), R.drawable.elevated_bg_z1_r0));
            ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.container.setLayoutParams(layoutParams);
        }

        this.contentHeight = container.getResources().getDimensionPixelSize(R.dimen.badge_bar_content_height);
        this.shadeHeight = container.getResources().getDimensionPixelSize(R.dimen.action_bar_shade_height);
        // Must follow the tablet background change, because the padding is read from whichever
        // background drawable is set at this point; getBackground() must be non-null here.
        this.container.getBackground().getPadding(this.padding);
        // Starts at the hidden offset, so the first show() animates down from off-screen.
        this.container.setTranslationY(this.getHiddenTranslationY());
    }

    /**
     * Returns 0 when there is no active tab; show() treats only a positive result as savings to
     * display.
     */
    public final long getDataSavings() {
        BrowserTab tab = this.dataSource.getActiveTab();
        return tab != null ? tab.getCreatedTime() : 0L;
    }

    /**
     * Removes the posted auto-hide runnable, if any, and forgets it, so an old timer cannot hide a
     * later display.
     */
    public final void cancelHideTimer() {
        if (this.hideRunnable != null) {
            MainThreadUtils.mainHandler.removeCallbacks(this.hideRunnable);
            this.hideRunnable = null;
        }

    }

    /**
     * Moves the bar up by its content height, both paddings and the shade height. For example,
     * contentHeight 48, padding top 4 and bottom 8, and shade 6 give -66, while show() animates to
     * -(4 + 6) = -10.
     */
    public final int getHiddenTranslationY() {
        return -this.contentHeight - this.padding.top - this.padding.bottom - this.shadeHeight;
    }

    public final void hide(boolean animate) {
        if (this.shown) {
            // The callback is told first and then dropped, and the bus subscription and timer are
            // torn down, so no later bus event or timer reaches this display.
            this.callback.onRequestFinished(this);
            this.callback = null;
            EventBus.unregister(busSubscriber);
            this.cancelHideTimer();
            this.shown = false;
            // The animated path slides up over 200 ms and removes the views only when the
            // animation ends; the other path jumps straight to the hidden offset. Either way the
            // container ends GONE and empty.
            if (animate) {
                this.container.animate().translationY(this.getHiddenTranslationY()).setDuration(200L).setInterpolator(Interpolators.custom).withEndAction(new Runnable() {
                    @Override
                    public final void run() {
                        container.setVisibility(View.GONE);
                        clearViews();
                    }
                }).start();
            } else {
                this.container.setTranslationY(this.getHiddenTranslationY());
                this.container.setVisibility(View.GONE);
                this.clearViews();
            }
        }
    }

    /**
     * Cancelling a request hides with animation, and does nothing when the bar is not shown.
     */
    @Override
    public void cancel() {
        this.hide(true);
    }

    @Override
    public void show(ViewGroup parent, ViewRequest.Callback callback) {
        // Stored before the shown check, so calling show() again while visible only replaces the
        // callback that hide() will notify.
        this.callback = callback;
        if (!this.shown) {
            OmniBadgeButton.BadgeState state = button.getEffectiveState();
            this.clearViews();
            BrowserTab tab = this.dataSource.getActiveTab();
            BrowserView browserView = null;
            if (tab != null) {
                browserView = tab.getSession();
            }

            Browser.ViewType securityInfo = null;
            if (browserView != null) {
                securityInfo = browserView.getType();
            }

            // savingsSet is true only when the active tab's view uses the OBML engine and
            // getDataSavings() is positive; with no tab, no view or another engine it stays false.
            boolean savingsSet;
            savings:
            {
                if (securityInfo != null && securityInfo.engine == Browser.Engine.OBML) {
                    if (this.getDataSavings() > 0L) {
                        savingsSet = true;
                        break savings;
                    }
                }

                savingsSet = false;
            }

            Resources resources = this.container.getResources();
            LayoutInflater inflater = LayoutInflater.from(this.container.getContext());
            // Ordinal 5 takes label1 as the ad-block label and label2 as the data-savings label.
            // Ordinal 6 swaps that order when savings are set and otherwise uses one ad-block
            // label. Ordinal 7 shows a single fixed string and assigns neither field. Any other
            // ordinal leaves the container empty.
            switch (state.ordinal()) {
                case 5:
                    inflater.inflate(savingsSet ? R.layout.opera_badge_toolbar_2_labels : R.layout.opera_badge_toolbar_1_label, this.container, true);
                    this.adBlockLabel = (StylingTextView) this.container.findViewById(R.id.label1);
                    this.dataSavingsLabel = (StylingTextView) this.container.findViewById(R.id.label2);
                    break;
                case 6:
                    if (savingsSet) {
                        inflater.inflate(R.layout.opera_badge_toolbar_2_labels, this.container, true);
                        this.dataSavingsLabel = (StylingTextView) this.container.findViewById(R.id.label1);
                        this.adBlockLabel = (StylingTextView) this.container.findViewById(R.id.label2);
                    } else {
                        inflater.inflate(R.layout.opera_badge_toolbar_1_label, this.container, true);
                        this.adBlockLabel = (StylingTextView) this.container.findViewById(R.id.label1);
                    }
                    break;
                case 7:
                    inflater.inflate(R.layout.opera_badge_toolbar_1_label, this.container, true);
                    ((StylingTextView) this.container.findViewById(R.id.label1)).setText(resources.getString(R.string.appbar_badge_facebook_2));
                    break;
            }


            // Any queued update is dropped and the labels are filled at once, so the bar never
            // animates in with empty text.
            ContentUpdater updater = this.contentUpdater;
            updater.cancelPending();
            updater.update();
            EventBus.register(busSubscriber);
            this.shown = true;
            this.container.setVisibility(View.VISIBLE);
            // Slides down to the shown offset, which keeps the top padding and the shade height
            // above the visible edge.
            this.container.animate().translationY(-this.padding.top - this.shadeHeight).setDuration(200L).setInterpolator(Interpolators.custom).start();
            this.cancelHideTimer();
            // Restarts the 4000 ms auto-hide timer for this display.
            this.hideRunnable = new AutoHideRunnable(this);
            MainThreadUtils.postDelayed(this.hideRunnable, 4000L);
        }
    }

    /**
     * Dropping the label references makes contentUpdater skip them, so an update that arrives
     * after hide() touches no removed view.
     */
    public final void clearViews() {
        this.container.removeAllViews();
        this.adBlockLabel = null;
        this.dataSavingsLabel = null;
    }

    /**
     * Registered on the EventBus only while the bar is shown; each handler either hides the bar or
     * asks contentUpdater for a refresh.
     */
    public class BadgeBusEvents {

        @Timed
        public void onBarVisibilityOperation(BarVisibilityOperation event) {
            // Follows the toolbar: when the toolbar is hidden the bar hides too, with animation
            // unless the operation is instant.
            if (!event.visible) {
                BadgeBarPresenter.this.hide(!event.instant);
            }
        }

        @Timed
        public void onTabActivated(TabActivatedEvent event) {
            // Switching tabs hides the bar at once, without animation.
            BadgeBarPresenter.this.hide(false);
        }

        @Timed
        public void onObmlAdsBlocked(OBMLView.AdsBlockedEvent event) {
            BadgeBarPresenter.this.contentUpdater.requestUpdate();
        }

        @Timed
        public void onWebviewAdsBlocked(WebviewBrowserView.AdsBlockedEvent event) {
            BadgeBarPresenter.this.contentUpdater.requestUpdate();
        }

        @Timed
        public void onCompressionStatsUpdated(CompressionStats.UpdatedEvent event) {
            BadgeBarPresenter.this.contentUpdater.requestUpdate();
        }

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            // Events for tabs that are not active are ignored.
            if (!event.tab.isActive()) {
                return;
            }
            // When the active tab starts loading, the bar hides with animation; the update is
            // requested either way.
            if (event.loading) {
                BadgeBarPresenter.this.hide(true);
            }
            BadgeBarPresenter.this.contentUpdater.requestUpdate();
        }

        @Timed
        public void onSettingChanged(SettingChangedEvent event) {
            String key = event.key;
            // Compares the hash before calling equals, so only the keys compression_mode and
            // obml_ad_blocking reach requestUpdate; every other key returns early.
            int hashCode = key.hashCode();
            if (hashCode != -2051962660) {
                if (hashCode != -1895801148) {
                    return;
                }

                if (!key.equals("obml_ad_blocking")) {
                    return;
                }
            } else if (!key.equals("compression_mode")) {
                return;
            }

            BadgeBarPresenter.this.contentUpdater.requestUpdate();
        }

        @Timed
        public void onGluiVisibilityChanged(GLUIVisibilityChangeEvent event) {
            // The bar hides when that UI becomes visible; a change to hidden leaves the bar as it
            // is.
            if (event.visible) {
                BadgeBarPresenter.this.hide(true);
            }

        }

        @Timed
        public void onTurboAdsBlocked(TurboProxy.AdsBlockedEvent event) {
            BadgeBarPresenter.this.contentUpdater.requestUpdate();
        }
    }

    /**
     * Fills whichever labels the current layout holds. show() calls it directly, and the bus
     * handlers reach it through requestUpdate.
     */
    public final ContentUpdater contentUpdater = new ContentUpdater() {
        @Override
        public void update() {
            Context context = container.getContext();
            Resources resources = container.getResources();
            String text;
            if (dataSavingsLabel != null) {
                long bytesSaved = BadgeBarPresenter.this.getDataSavings();
                // The savings count is formatted as a short file size by the platform Formatter
                // and placed into the data-savings string.
                text = resources.getString(R.string.appbar_badge_data_savings_2, Formatter.formatShortFileSize(context, bytesSaved));
                dataSavingsLabel.setText(text);
                dataSavingsLabel.setStartEndDrawables(GlyphDrawables.loadDrawable(context, R.string.glyph_badgebar_datasavings), null);
            }

            if (adBlockLabel != null) {
                boolean adBlocking = dataSource.shouldBlockAds();
                int glyph = R.string.glyph_badgebar_adblock_disabled;
                // With ad blocking on, the label shows the enabled glyph and a string formatted
                // with the tab progress. Otherwise it keeps the disabled glyph and picks one of
                // two strings depending on whether compression is enabled.
                if (adBlocking) {
                    glyph = R.string.glyph_badgebar_adblock;
                    text = resources.getString(R.string.menu_ad_blocking_info, Integer.valueOf(dataSource.getTabProgress()));
                } else if (!dataSource.isCompressionEnabled()) {
                    text = resources.getString(R.string.appbar_badge_ad_block_3);
                } else {
                    text = resources.getString(R.string.appbar_badge_ad_block_5);
                }
                adBlockLabel.setText(text);
                adBlockLabel.setStartEndDrawables(GlyphDrawables.loadDrawable(context, glyph), null);
            }
        }
    };
}
