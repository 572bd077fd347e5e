/*
 * Builds and runs the browser's main drop-down menu, a custom view whose rows and icon bar are
 * rebuilt from per-layout item tables whenever the app layout changes. setMenuMode picks an entry
 * map and a toolbar array, populateEntries inflates one row per visible item, and onClick and
 * onLongClick dispatch by view id to bus events or the MenuActions listener. showAt positions the
 * view, keeps it invisible until the next layout pass and then starts the open animation. show and
 * dismiss run the other animator, whose listener callbacks disable input, restore focus and run
 * the pending end action. An update view model and a bus subscriber keep the update row, the
 * data-savings circle and several row visibilities current, while onDraw paints a background split
 * in two under the compression section.
 */
package com.opera.android;

import androidx.lifecycle.LifecycleOwner;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.CompressionStats;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.TabNavigationHistoryChangedEvent;
import com.opera.android.custom_views.DataSavingsCircle;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.datasavings.DataSavingsOverview;
import com.opera.android.news.newsfeed.EnableCommentsConfigChangedEvent;
import com.opera.android.settings.AdblockButton;
import com.opera.android.settings.SettingChangedEvent;
import com.opera.android.settings.SettingsManager;
import com.opera.android.startpage.events.NewsSourceChangedEvent;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.mini.nativc.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ActivityBase;
import unnamed.AppServices;
import unnamed.AppUtils2;
import unnamed.BarVisibilityController;
import unnamed.BaseClickListener;
import unnamed.BookmarkSyncManager;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.BrowserUtils;
import unnamed.BuilderUtil;
import unnamed.EventBus;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import unnamed.CommentCountListener;
import unnamed.DeviceUtils;
import unnamed.Interpolators;
import unnamed.ListenerBinding;
import unnamed.MenuAnimations;
import unnamed.NightModeDialog;
import unnamed.TabHistoryMenu;
import unnamed.LeanplumManager;
import unnamed.ShowHandleRegistry;
import unnamed.SheetFlowController;
import unnamed.Subscribe;
import unnamed.SyncController;
import unnamed.SyncedSpeedDialsFragment;
import unnamed.TabHost;
import unnamed.ThemeColors;
import unnamed.UpdateState;
import unnamed.UpdateViewModel;
import unnamed.ViewModelFacade;
import unnamed.AppViewUtils;
import unnamed.GlobalLayoutOnce;

/**
 * Acts as its own click, long-click and animator listener, so every row and toolbar button it
 * binds reports back here, and the animator's start and end callbacks drive its own enabled state.
 */
public class OperaMenu extends FrameLayout
        implements View.OnClickListener, View.OnLongClickListener,
        Animator.AnimatorListener, OperaThemeManager.ThemeListener {

    /**
     * Current app layout, null until setMenuMode first runs. findToggleItem switches on its
     * ordinal, so it must be set before showAt or refreshNightModeEntry run.
     */
    public SettingsManager.AppLayout menuMode = null;
    /**
     * Pending end action for the animator started by show. onAnimationEnd runs it once and clears
     * it, and dismiss leaves it null.
     */
    public Runnable endAction;
    public OperaMainActivity.ActivityRefHolder activityHolder;
    public UpdateViewModel updateViewModel;
    public MenuActions actionListener;
    /**
     * Handle returned by menuHandle.show3() in showAt. show unsubscribes it and clears it.
     */
    public SheetFlowController.ShowHandle cancelCallback;
    public View scrollView;
    public View anchorView;
    public SheetFlowController menuHandle;
    public TabHost browserHost;
    public ViewGroup compressionContainer;
    public AdblockButton adblockButton;
    public View updateSeparator;
    public View updateButton;
    public StylingImageView updateIcon;
    public TextView updateHeader;
    public TextView updateCaption;
    public ProgressBar updateProgress;
    public Drawable tintedBackground;
    public Drawable plainBackground;
    /**
     * setMenuMode keeps this in step with the layout, and showAt reads it to choose top-anchored
     * or bottom-aligned placement.
     */
    public boolean tabletLayout = true;
    /**
     * Wraps nightModeListener. It is attached in onAttachedToWindow and detached in
     * onDetachedFromWindow.
     */
    public ListenerBinding lifecycleHelper;
    /**
     * Despite its name, it drives the red-dot badge on the account row: each count change shows or
     * hides the badge by the visible flag and ignores the count.
     */
    public final CommentCountListener nightModeListener = new CommentCountListener() {
        @Override
        public void onCountChanged(boolean visible, int count) {
            setAccountBadgeVisible(visible);
        }
    };

    /**
     * Four icon buttons that setMenuMode binds in order onto the first four children of the icon
     * bar.
     */
    public final IconMenuItem[] TABLET_TOOLBAR_ITEMS = {
            new IconMenuItem(R.id.menu_forward, R.string.glyph_menu_forward,
                    R.string.tooltip_forward),
            new IconMenuItem(R.id.menu_favorites, R.string.glyph_menu_favorites,
                    R.string.tooltip_speed_dial),
            new IconMenuItem(R.id.menu_history, R.string.glyph_menu_history,
                    R.string.tooltip_history),
            new IconMenuItem(R.id.menu_exit, R.string.glyph_menu_exit, R.string.menu_exit),
    };

    /**
     * Night mode is the stateful entry here, so for a layout that uses this array findToggleItem
     * can find the night toggle in the toolbar.
     */
    public final IconMenuItem[] CLASSIC_TOOLBAR_ITEMS = {
            new StatefulMenuItem(R.id.menu_night_mode, R.string.glyph_night_mode_moon_enabled,
                    R.string.glyph_night_mode_moon_disabled,
                    R.string.settings_night_mode_dialog_title),
            new IconMenuItem(R.id.menu_settings, R.string.glyph_menu_settings, R.string.menu_settings),
            new IconMenuItem(R.id.menu_history, R.string.glyph_menu_history,
                    R.string.tooltip_history),
            new IconMenuItem(R.id.menu_exit, R.string.glyph_menu_exit, R.string.tooltip_exit),
    };

    /**
     * These are aliases of the arrays above, not copies. getToolbarItems returns one of them
     * depending on the large-phone check.
     */
    public final IconMenuItem[] primaryToolbarItems = CLASSIC_TOOLBAR_ITEMS;

    public final IconMenuItem[] secondaryToolbarItems = TABLET_TOOLBAR_ITEMS;

    /**
     * Entry tables keyed by view id. The tablet and phone names are aliases of compact and full,
     * set in initEntries.
     */
    public Map<Integer, TextMenuItem> fullMenuEntries;
    public Map<Integer, TextMenuItem> compactMenuEntries;
    public Map<Integer, TextMenuItem> tabletMenuEntries;
    public Map<Integer, TextMenuItem> phoneMenuEntries;

    /**
     * Every constructor builds the entry tables, so they exist before onFinishInflate or
     * setMenuMode read them.
     */
    public OperaMenu(Context context) {
        super(context);
        initEntries();
    }

    public OperaMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEntries();
    }

    public OperaMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initEntries();
    }

    /**
     * Each table's insertion order is the row order populateEntries shows. The compact table has a
     * tablet-only private-tab row and no night-mode or settings row; the full table adds both.
     * Each table holds its own item objects, which is why setItemEnabled writes to both. The
     * free-music row starts hidden (last constructor argument false) until refreshFreeMusic turns
     * it on, and it uses a drawable resource for its icon instead of a glyph string.
     */
    public final void initEntries() {
        compactMenuEntries = new LinkedHashMap<>(8);
        compactMenuEntries.put(R.id.menu_account, new TextMenuItem(R.id.menu_account, R.string.glyph_menu_account, R.string.account_user_account_button, MenuScope.Any));
        compactMenuEntries.put(R.id.menu_new_private_tab, new TextMenuItem(R.id.menu_new_private_tab, R.string.glyph_menu_new_private_tab, R.string.add_private_tab_menu, MenuScope.Tablet));
        compactMenuEntries.put(R.id.menu_bookmarks, new TextMenuItem(R.id.menu_bookmarks, R.string.glyph_menu_bookmarks, R.string.bookmarks_fragment_title, MenuScope.Any));
        compactMenuEntries.put(R.id.menu_free_music, new TextMenuItem(R.id.menu_free_music, R.drawable.mdundo_logo, R.string.news_free_music, MenuScope.Any, false, false));
        compactMenuEntries.put(R.id.menu_offline_pages, new TextMenuItem(R.id.menu_offline_pages, R.string.glyph_menu_saved_pages, R.string.saved_pages_favorite_folder_name, MenuScope.Any));
        compactMenuEntries.put(R.id.menu_offline_news, new TextMenuItem(R.id.menu_offline_news, R.string.glyph_menu_offline_news, R.string.offline_news_label, MenuScope.Any));
        compactMenuEntries.put(R.id.menu_file_sharing, new TextMenuItem(R.id.menu_file_sharing, R.string.glyph_menu_file_sharing, R.string.menu_file_sharing, MenuScope.Any));
        compactMenuEntries.put(R.id.menu_downloads, new TextMenuItem(R.id.menu_downloads, R.string.glyph_menu_downloads, R.string.menu_downloads, MenuScope.Any));
        // Alias, so visibility set on compact entries also changes what the tablet name returns.
        tabletMenuEntries = compactMenuEntries;

        fullMenuEntries = new LinkedHashMap<>(9);
        fullMenuEntries.put(R.id.menu_account, new TextMenuItem(R.id.menu_account, R.string.glyph_menu_account, R.string.account_user_account_button, MenuScope.Any));
        // This is the only row built with hasLongClick true, so createMenuItemView gives it a
        // long-click listener. Its toggle state starts off.
        fullMenuEntries.put(R.id.menu_night_mode, new StatefulTextMenuItem(R.id.menu_night_mode, R.string.glyph_night_mode_moon_enabled, R.string.glyph_night_mode_moon_disabled, R.string.settings_night_mode_dialog_title, MenuScope.Any, true));
        fullMenuEntries.put(R.id.menu_bookmarks, new TextMenuItem(R.id.menu_bookmarks, R.string.glyph_menu_bookmarks, R.string.bookmarks_fragment_title, MenuScope.Any));
        fullMenuEntries.put(R.id.menu_offline_pages, new TextMenuItem(R.id.menu_offline_pages, R.string.glyph_menu_saved_pages, R.string.saved_pages_favorite_folder_name, MenuScope.Any));
        fullMenuEntries.put(R.id.menu_offline_news, new TextMenuItem(R.id.menu_offline_news, R.string.glyph_menu_offline_news, R.string.offline_news_label, MenuScope.Any));
        fullMenuEntries.put(R.id.menu_downloads, new TextMenuItem(R.id.menu_downloads, R.string.glyph_menu_downloads, R.string.menu_downloads, MenuScope.Any));
        fullMenuEntries.put(R.id.menu_free_music, new TextMenuItem(R.id.menu_free_music, R.drawable.mdundo_logo, R.string.news_free_music, MenuScope.Any, false, false));
        fullMenuEntries.put(R.id.menu_file_sharing, new TextMenuItem(R.id.menu_file_sharing, R.string.glyph_menu_file_sharing, R.string.menu_file_sharing, MenuScope.Any));
        fullMenuEntries.put(R.id.menu_settings, new TextMenuItem(R.id.menu_settings, R.string.glyph_menu_settings, R.string.menu_settings, MenuScope.Any));
        phoneMenuEntries = fullMenuEntries;
    }

    /**
     * Any state but GONE counts as shown, including the INVISIBLE phase that showAt uses before
     * the open animation.
     */
    public boolean isMenuShown() {
        return getVisibility() != GONE;
    }

    /**
     * Refresh content of opened menu.
     */
    public void refreshVisibleMenu() {
        // Navigation events arrive whether or not the menu is open, so the refresh is limited to
        // the shown menu.
        if (isMenuShown()) {
            updateFavoritesIcon();
        }
    }

    /**
     * Reads the stored night-mode setting and pushes it into whichever toggle item findToggleItem
     * finds for the current layout. The item redraws its icon only if the state actually changed.
     */
    public final void refreshNightModeEntry() {
        SettingsManager settingsManager = LeanplumManager.getSettingsManager();
        boolean nightModeEnabled = settingsManager.isNightMode();
        Toggleable item = findToggleItem(R.id.menu_night_mode);
        item.setEnabled(nightModeEnabled);
    }

    /**
     * Called by the status LiveData observer registered in bind, and a null value throws at once.
     * The flag goes into both tables, then the rows are rebuilt. If no layout was chosen yet,
     * applyCompressionMode picks one from settings, which also populates. Otherwise the current
     * table is repopulated so the row appears or disappears.
     */
    public final void refreshFreeMusic(Boolean freeMusicEnabled) {
        if (freeMusicEnabled == null) throw new NullPointerException();
        if (freeMusicEnabled) {
            setItemEnabled(R.id.menu_free_music, true);
        } else {
            setItemEnabled(R.id.menu_free_music, false);
        }
        if (menuMode == null) {
            applyCompressionMode();
        } else {
            populateEntries(getMenuEntries(menuMode));
        }
    }

    /**
     * populateEntries adds the account row in every layout, so this lookup expects it to be
     * present. The row is shown only when the account is ready and the news feed should show.
     */
    public final void refreshAccountVisibility() {
        ViewGroup menuItems = findViewById(R.id.opera_menu_text_button_container);
        View menuAccount = menuItems.findViewById(R.id.menu_account);
        menuAccount.setVisibility(AppUtils2.isAccountReady() && AppUtils2.shouldShowNewsFeed()
                ? VISIBLE
                : GONE);
    }

    /**
     * Null before onFinishInflate finds the button. Afterwards the button is shown only for
     * compression modes that count as basic.
     */
    public final void refreshAdblockVisibility() {
        if (adblockButton == null) return;
        SettingsManager.CompressionMode compressionMode =
                LeanplumManager.getSettingsManager().getCompressionMode();
        adblockButton.setVisibility(BrowserUtils.isBasicSetting(compressionMode) ? VISIBLE : GONE);
    }

    public final void refreshOfflineNewsEntry() {
        ViewGroup menuItems = findViewById(R.id.opera_menu_text_button_container);
        View menuOfflineNews = menuItems.findViewById(R.id.menu_offline_news);
        menuOfflineNews.setVisibility(AppServices.getOfflineReadingQueue().isEnabled()
                ? VISIBLE : GONE);
    }

    /**
     * Reads the active tab twice: forward enablement comes from its history, and the favorites
     * glyph switches to the synced variant when the tab can sync. The favorites button exists only
     * when the bound toolbar array includes it, hence the null check.
     */
    public final void updateFavoritesIcon() {
        BrowserTab tab = ((BrowserTabHost) browserHost).activeTab;
        setForwardEnabled(tab.canGoForward());
        View view = findViewById(R.id.menu_favorites);
        if (view != null) {
            ((StylingImageView) view).setImageResource(
                    SyncController.canSyncTab(tab) ? R.string.glyph_menu_synced_favorites
                            : R.string.glyph_menu_favorites);
        }
    }

    /**
     * With compression off, the text says disabled, the extreme-mode line hides and the circle is
     * dimmed to the theme's disabled alpha. Otherwise the text shows the saved bytes as a short
     * size, the circle is fully opaque, and the extreme-mode line shows for one compression mode
     * only.
     */
    public final void updateDataSavingsView(boolean animate) {
        TextView dataSavingsDetails = (TextView) findViewById(R.id.data_savings_details);
        TextView dataSavingsDetailsExtremeMode =
                (TextView) findViewById(R.id.data_savings_details_extreme_mode);
        DataSavingsCircle savingsCircle = (DataSavingsCircle) findViewById(R.id.savings_circle);

        SettingsManager.CompressionMode mode =
                LeanplumManager.getSettingsManager().getCompressionMode();
        if (mode == SettingsManager.CompressionMode.NO_COMPRESSION) {
            dataSavingsDetails.setText(R.string.data_savings_disabled);
            dataSavingsDetailsExtremeMode.setVisibility(GONE);
            savingsCircle.setAlpha(ThemeColors.getDisabledAlpha(getContext()));
        } else {
            dataSavingsDetails.setText(getResources()
                    .getString(R.string.data_savings_x_saved, Formatter.formatShortFileSize(
                            getContext(), CompressionStats.getSavedBytes())));
            dataSavingsDetailsExtremeMode.setVisibility(
                    mode == SettingsManager.CompressionMode.OBML ? VISIBLE : GONE);
            savingsCircle.setAlpha(1);
        }

        // Example: 35 percent saved gives 0.35, and without animation the circle jumps straight
        // there.
        float dataSavingsFraction = CompressionStats.getSavingsPercent() / 100f;
        if (!animate) {
            savingsCircle.setFraction(dataSavingsFraction);
            return;
        }

        // Reset to zero first, so during the 200 ms start delay the circle is empty rather than at
        // its earlier value.
        savingsCircle.setFraction(0);
        // Animate the data savings indicator from no savings to current amount of savings.
        ValueAnimator circleUpdateAnimation =
                ValueAnimator.ofFloat(0, 1);
        circleUpdateAnimation.setInterpolator(Interpolators.DECELERATE);
        circleUpdateAnimation.setStartDelay(200);
        circleUpdateAnimation.setDuration(400);
        circleUpdateAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated fraction is already interpolated. With a 0.35 target and an
                // animated fraction of 0.5 the circle shows 0.175, and at the end it reaches 0.35.
                savingsCircle.setFraction(
                        valueAnimator.getAnimatedFraction() * dataSavingsFraction);
            }
        });
        circleUpdateAnimation.start();
    }

    @Override
    public void onThemeChanged() {
        // Two separate drawables are loaded because each gets its own color filter, and mutate
        // keeps a filter from reaching other users of the same resource's shared state. The plain
        // one is darkened only in the dark theme. The tinted one is always multiplied by the
        // theme's main background.
        plainBackground =
                ContextCompat.getDrawable(getContext(), R.drawable.elevated_bg_z2_r2);
        if (OperaThemeManager.isDarkTheme) {
            plainBackground.mutate();
            plainBackground.setColorFilter(new PorterDuffColorFilter(
                    ContextCompat.getColor(getContext(), R.color.theme_dark_menu_bg),
                    PorterDuff.Mode.MULTIPLY));
        }
        tintedBackground =
                ContextCompat.getDrawable(getContext(), R.drawable.elevated_bg_z2_r2)
                        .mutate();
        tintedBackground.setColorFilter(new PorterDuffColorFilter(
                OperaThemeManager.mainBackground,
                PorterDuff.Mode.MULTIPLY));
        // Setup padding to include the background border and shadow
        Rect r = new Rect();
        // Example: drawable padding of 8, 8, 8, 12 and a 16 px bottom dimension give view padding
        // of 8, 8, 8, 28.
        tintedBackground.getPadding(r);
        int padding_left = r.left;
        int padding_top = r.top;
        int padding_right = r.right;
        int padding_bottom = r.bottom;
        int opera_menu_bottom_padding =
                getResources().getDimensionPixelSize(R.dimen.opera_menu_bottom_padding);
        setPadding(padding_left, padding_top, padding_right,
                opera_menu_bottom_padding + padding_bottom);
        // Redraws because onDraw paints these drawables itself rather than using the view
        // background.
        invalidate();
    }

    /**
     * The change is posted to the view's queue, so it runs on the UI thread after any queued work
     * and the call returns before the badge changes. If the account row isn't present, nothing
     * happens.
     */
    public final void setAccountBadgeVisible(final boolean visible) {
        post(new Runnable() {
            @Override public void run() {
                View menuAccountButton = findViewById(R.id.opera_menu_text_button_container)
                        .findViewById(R.id.menu_account);
                if (menuAccountButton == null) return;
                View badge = menuAccountButton.findViewById(R.id.red_dot_badge);
                badge.setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Single-column layouts use the left side and others use the right, and the classic layout
     * takes the bottom corner of that side. Example: single column with classic gives BottomLeft,
     * and two columns with any other layout gives TopRight. The same corner feeds the animators
     * built in showAt and in show.
     */
    public final MenuAnimations.Corner getMenuCorner() {
        boolean isSingleColumn = DeviceUtils.isSingleColumn(this);
        MenuAnimations.Corner onLeftX = isSingleColumn
                ? MenuAnimations.Corner.TopLeft : MenuAnimations.Corner.TopRight;
        MenuAnimations.Corner onLeftXBottom = isSingleColumn
                ? MenuAnimations.Corner.BottomLeft : MenuAnimations.Corner.BottomRight;
        onLeftX = menuMode == SettingsManager.AppLayout.CLASSIC ? onLeftXBottom : onLeftX;
        return onLeftX;
    }

    /**
     * Writes the flag on both tables' item objects, and their aliases follow. It only changes
     * data, so the caller must repopulate afterwards. The id must exist in both tables, or get
     * returns null.
     */
    public final void setItemEnabled(int id, boolean enabled) {
        fullMenuEntries.get(id).visible = enabled;
        compactMenuEntries.get(id).visible = enabled;
    }

    /**
     * Shows or hides the update row and its separator together.
     */
    public final void setToolbarVisibility(int visibility) {
        updateButton.setVisibility(visibility);
        updateSeparator.setVisibility(visibility);
    }

    /**
     * Ordinal 4 shows the available state with an action caption, 9 an error with retry, and 2 and
     * 5 a spinner with different headers. Ordinal 6 shows a ready-to-install glyph with no tint
     * and no circle. Null and every other ordinal hide the row. The click handler set in
     * onFinishInflate acts on the same ordinals 4, 9 and 6.
     */
    public final void applyUpdateState(UpdateState state) {
        if (state == null) {
            setToolbarVisibility(GONE);
            return;
        }

        // Cases are UpdateState ordinals.
        switch (state.ordinal()) {
            case 4:
                showUpdateStatus(R.string.update_available, R.string.update_action_text);
                break;
            case 9:
                showUpdateStatus(R.string.something_went_wrong, R.string.try_again);
                break;
            case 2:
                showPreparingUpdate(R.string.update_available);
                break;
            case 6:
                setToolbarVisibility(VISIBLE);
                updateHeader.setVisibility(VISIBLE);
                updateCaption.setVisibility(VISIBLE);
                updateProgress.setVisibility(GONE);
                updateIcon.setImageResource(R.string.glyph_menu_update_ready_for_install);
                updateIcon.setTintList(null);
                updateIcon.setCircled(false);
                updateHeader.setText(R.string.update_ready);
                updateCaption.setText(R.string.tap_to_restart);
                break;
            case 5:
                showPreparingUpdate(R.string.preparing_update);
                break;
            default:
                setToolbarVisibility(GONE);
        }
    }

    /**
     * Spinner variant: the caption is hidden and cleared, the progress bar is shown, and the icon
     * is accent-tinted and circled.
     */
    public final void showPreparingUpdate(int header) {
        setToolbarVisibility(VISIBLE);
        updateHeader.setVisibility(VISIBLE);
        updateCaption.setVisibility(GONE);
        updateProgress.setVisibility(VISIBLE);
        updateIcon.setImageResource(R.string.glyph_menu_update);
        updateIcon.setTintColor(ContextCompat.getColor(getContext(), R.color.theme_red_accent));
        updateIcon.setCircled(true);
        updateHeader.setText(header);
        updateCaption.setText(null);
    }

    /**
     * Caption variant: the same icon as showPreparingUpdate, but with a caption and no spinner.
     */
    public final void showUpdateStatus(int header, int caption) {
        setToolbarVisibility(VISIBLE);
        updateHeader.setVisibility(VISIBLE);
        updateCaption.setVisibility(VISIBLE);
        updateProgress.setVisibility(GONE);
        updateIcon.setImageResource(R.string.glyph_menu_update);
        updateIcon.setTintColor(ContextCompat.getColor(getContext(), R.color.theme_red_accent));
        updateIcon.setCircled(true);
        updateHeader.setText(header);
        updateCaption.setText(caption);
    }

    public void setBrowserHost(TabHost browserHost) {
        this.browserHost = browserHost;
    }

    /**
     * Sets the listener to be notified about menu item clicks.
     */
    public void setActionListener(MenuActions actionListener) {
        // onClick calls this listener without a null check for the settings, downloads and
        // private-tab rows.
        this.actionListener = actionListener;
    }

    /**
     * The forward button exists only when the current toolbar array includes it.
     */
    public void setForwardEnabled(boolean enabled) {
        View forwardButton = findViewById(R.id.menu_forward);
        if (forwardButton != null) {
            forwardButton.setEnabled(enabled);
        }
    }

    /**
     * Uses the stored layout setting. setMenuMode ignores the call if the layout hasn't changed.
     */
    public void applyCompressionMode() {
        setMenuMode(LeanplumManager.getSettingsManager().getLayout());
    }

    /**
     * Inflates with the parent for layout params but without attaching, because populateEntries
     * adds the view itself. container must be set before bindView, which looks up the icon inside
     * it. Setting the view id to the item id lets onClick and onLongClick dispatch by id. The new
     * badge shows only when isNew is true.
     */
    public final View createMenuItemView(LayoutInflater inflater, ViewGroup parent, TextMenuItem item,
            boolean isNew) {
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.opera_menu_text_button, parent,
                false);
        View badge = itemView.findViewById(R.id.new_badge);
        badge.setVisibility(isNew ? VISIBLE : GONE);
        item.container = itemView;
        itemView.setId(item.id);
        itemView.setOnClickListener(this);
        item.bindView();
        StylingTextView text = item.container.findViewById(com.leanplum.fcm.R.id.text);
        text.setText(item.titleRes);
        if (item.hasLongClick) {
            itemView.setOnLongClickListener(this);
        }
        return itemView;
    }

    /**
     * Both observers are tied to viewOwner's lifecycle. State values drive the update row and
     * status values drive the free-music row. The holder is kept for the update click handler,
     * which needs a live activity.
     */
    public void bind(UpdateViewModel updateViewModel, LifecycleOwner viewOwner,
            OperaMainActivity.ActivityRefHolder activityHolder) {
        this.updateViewModel = updateViewModel;
        this.activityHolder = activityHolder;
        this.updateViewModel.getStateLiveData()
                .observe(viewOwner, this::applyUpdateState);
        this.updateViewModel.getStatusLiveData()
                .observe(viewOwner, this::refreshFreeMusic);
    }

    public void setMenuHandle(SheetFlowController menuContainer) {
        this.menuHandle = menuContainer;
    }

    /**
     * Relies on onFinishInflate having found the scroll view and the compression container and on
     * onThemeChanged having created both drawables. Example: a container bottom of 300, top
     * padding of 12 and a scroll of 100 give a split at 212, so the tinted part covers 0 to 212
     * and the plain part the rest.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Split the menu into two sections of background.
        // Theming should only apply to the top section.
        int splitPoint = compressionContainer.getBottom()
                + getPaddingTop() - scrollView.getScrollY();
        // Apply bounds
        tintedBackground.setBounds(0, 0, getWidth(), getHeight());
        // Both drawables span the whole view. The clip rectangles below decide which part of each
        // one is drawn.
        plainBackground.setBounds(0, 0, getWidth(), getHeight());

        // Draw tinted part
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), splitPoint);
        tintedBackground.draw(canvas);
        canvas.restore();

        // Draw plain part
        canvas.save();
        canvas.clipRect(0, splitPoint, getWidth(), getHeight());
        plainBackground.draw(canvas);
        canvas.restore();

        // Draw children
        super.onDraw(canvas);
    }

    /**
     * dismiss calls this with null, and r becomes the end action. If the menu is still INVISIBLE,
     * which means showAt's open animation hasn't run, the animator is not started: the start and
     * end callbacks run directly and the view goes GONE. Otherwise the animator runs with this
     * view as its listener. In both cases the sheet handle kept by showAt is released.
     */
    public void show(Runnable r) {
        endAction = r;
        MenuAnimations.Corner corner = getMenuCorner();
        Animator animator = MenuAnimations.createAnimator(this, corner);
        if (getVisibility() == INVISIBLE) {
            onAnimationStart(animator);
            onAnimationEnd(animator);
            setVisibility(GONE);
        } else {
            animator.addListener(this);
            animator.start();
        }
        if (cancelCallback != null) {
            ((ShowHandleRegistry.Subscription) cancelCallback).unsubscribe();
            cancelCallback = null;
        }
    }

    public void dismiss() {
        show(null);
    }

    /**
     * Registers the menu instance itself. onFinishInflate registers the MenuEventHandler
     * separately.
     */
    public void registerBus() {
        EventBus.register(this);
    }

    /**
     * Opens the menu, and anchor gets focus back when onAnimationStart next runs. Needs menuMode
     * set, because of findToggleItem below, and menuHandle set through setMenuHandle. Content is
     * refreshed first: favorites and forward state, then the savings circle with animation.
     */
    public void showAt(View anchor) {
        anchorView = anchor;
        findViewById(R.id.opera_menu_outer_layout).requestFocus();
        if (tabletLayout)
            BarVisibilityController.showBar(true);
        scrollTo(0, 0);
        updateFavoritesIcon();
        updateDataSavingsView(true);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) getLayoutParams();
        int menuMargin = getResources().getDimensionPixelSize(R.dimen.opera_menu_margin);
        // Tablet placement hangs from the top: the bottom rules are removed (a rule value of 0
        // clears it), and the top margin grows by the tab bar height when the tablet setting is
        // on, for example 8 + 40 = 48 px. Otherwise the menu aligns to its parent's bottom.
        if (tabletLayout) {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            // add tab bar height
            int extraMargin = LeanplumManager.getSettingsManager().isTabletLayout()
                    ? getResources().getDimensionPixelSize(R.dimen.tab_bar_height)
                    : 0;
            params.topMargin = menuMargin + extraMargin;
        } else {
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            params.topMargin = menuMargin;
        }
        setLayoutParams(params);

        boolean isNightMode = LeanplumManager.getSettingsManager().isNightMode();
        // Syncs the toggle with the stored setting each time the menu opens.
        findToggleItem(R.id.menu_night_mode).setEnabled(isNightMode);

        FeatureTracker.INSTANCE.onFeatureInteracted(FeatureTracker.TrackedFeature.OPERA_MENU);

        // Undoes the disable set by any earlier onAnimationStart, so taps work again.
        this.setEnabled(true);

        // Stay invisible until the next layout pass, then animate the menu in.
        this.setVisibility(INVISIBLE);
        // The listener fires once on the next layout, and the post moves the start until after
        // that pass. The INVISIBLE check skips the open if show ran in between, because that
        // branch sets GONE.
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new GlobalLayoutOnce(new AppViewUtils.VoidAction() {
            @Override public void invoke() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getVisibility() == INVISIBLE) {
                            MenuAnimations.Corner o = getMenuCorner();
                            MenuAnimations.createOpenAnimator(OperaMenu.this,
                                    o).start();
                            setVisibility(VISIBLE);
                        }
                    }
                });
            }
        }, this));
        // Request a layout on this view and all its ancestors.
        View currentView = this;
        // Walks up until the parent is not a View, so a layout pass is scheduled and the listener
        // above fires.
        while (currentView != null) {
            currentView.requestLayout();
            ViewParent currentParent = currentView.getParent();
            if (currentParent instanceof View) {
                currentView = ((View) currentParent);
            } else {
                currentView = null;
            }
        }

        EventBus.post(new ShownEvent());

        // The downloads mark shows while removedIds holds any id. Tapping downloads clears the
        // set.
        boolean hasNoActiveDownloads =
                AppServices.getDownloadManager().deferredTasks.removedIds.isEmpty();
        findViewById(R.id.menu_downloads).findViewById(R.id.mark)
                .setVisibility(hasNoActiveDownloads ? GONE : VISIBLE);

        // The returned handle is kept so that show can unsubscribe it.
        cancelCallback = menuHandle.show3();
    }

    /** Returns toolbar items of given {@link SettingsManager.AppLayout}. */
    public final IconMenuItem[] getToolbarItems(SettingsManager.AppLayout layout) {
        // Ordinal 1 gets the classic array, and ordinal 2 picks one of the two aliases by the
        // large-phone check. Any other ordinal gets an empty array, which makes setMenuMode hide
        // the icon bar. A null layout throws.
        switch (layout.ordinal()) {
            case 1:
                return CLASSIC_TOOLBAR_ITEMS;
            case 2:
                return DeviceUtils.isLargePhone() ? primaryToolbarItems : secondaryToolbarItems;
            default:
                return new IconMenuItem[0];
        }
    }

    /** Returns menu entries of given {@link SettingsManager.AppLayout}. */
    public final Map<Integer, TextMenuItem> getMenuEntries(SettingsManager.AppLayout layout) {
        // Uses the same ordinal split as getToolbarItems. Other ordinals get an immutable empty
        // map, so populateEntries shows no rows.
        switch (layout.ordinal()) {
            case 1:
                return compactMenuEntries;
            case 2:
                return DeviceUtils.isLargePhone() ? tabletMenuEntries : phoneMenuEntries;
            default:
                return Collections.emptyMap();
        }
    }

    /**
     * Text rows are searched before toolbar items. The compact table has no night-mode row, so
     * with it the night toggle can only come from the toolbar. The first id match is cast to
     * Toggleable, so only toggle ids should be passed. Returns null if neither list holds the id.
     */
    public final Toggleable findToggleItem(int id) {
        Map<Integer, TextMenuItem> menuItems = getMenuEntries(menuMode);
        for (TextMenuItem item : menuItems.values()) {
            if (item.id == id) return (Toggleable)item;
        }

        // Menu item not found in the menu, try bottom bar items.
        IconMenuItem[] toolbarItems = getToolbarItems(menuMode);
        for (IconMenuItem item : toolbarItems) {
            if (item.id == id) return (Toggleable)item;
        }

        return null;
    }

    public void setMenuMode(SettingsManager.AppLayout layout) {
        // A repeated call with the same layout returns here without rebuilding any rows.
        if (menuMode == layout) return;
        menuMode = layout;
        Map<Integer,TextMenuItem> menuEntries = getMenuEntries(layout);
        IconMenuItem[] toolbarItems = getToolbarItems(layout);
        populateEntries(menuEntries);

        ViewGroup toolbar = (ViewGroup) findViewById(R.id.opera_menu_icon_bar);
        if (toolbarItems.length > 0) {
            setIconBarVisibility(VISIBLE);
        } else {
            setIconBarVisibility(GONE);
        }
        // Item i binds child i of the icon bar, so the bar needs at least as many child buttons as
        // the array has items.
        for (int i = 0; i < toolbarItems.length; i++) {
            StylingImageButton button = (StylingImageButton) toolbar.getChildAt(i);
            toolbarItems[i].bindButton(button, this);
            // Toggle items and the forward item get a long-click listener; onLongClick handles
            // night mode and forward history for them.
            if (toolbarItems[i].isToggle() || toolbarItems[i].id == R.id.menu_forward)
                button.setOnLongClickListener(this);
        }

        // Later showAt calls read tabletLayout to choose the placement.
        boolean isTablet = layout == SettingsManager.AppLayout.TABLET;
        if (tabletLayout != isTablet) {
            tabletLayout = isTablet;
        }

    }

    /**
     * Rebuilds every row from scratch in the map's order, and each item's container is replaced by
     * its new view. A row is skipped when it is tablet-only on a device that fails the large-phone
     * check, or when its visible flag is off.
     */
    public final void populateEntries(Map<Integer, TextMenuItem> menuEntries) {
        ViewGroup vg = findViewById(R.id.opera_menu_text_button_container);
        vg.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (TextMenuItem item : menuEntries.values()) {
            boolean isTabletDevice = DeviceUtils.isLargePhone();
            boolean skipTabletOnlyItem = item.scope == MenuScope.Tablet && !isTabletDevice;
            if (skipTabletOnlyItem || !item.visible) continue;
            switch (item.id) {
                // File sharing is added only while the manager reports it available.
                case R.id.menu_file_sharing:
                    if (AppServices.getFileSharingManager().isAvailable()) {
                        vg.addView(createMenuItemView(inflater, vg, item, false));
                    }
                    break;
                case R.id.menu_free_music:
                    // The new badge shows until the stored flag OMenuNewBadgeConsumed is true, and
                    // a missing key counts as false.
                    boolean isNew = !AppServices.getBrowserSession().preferences
                            .getBoolean("OMenuNewBadgeConsumed", false);
                    vg.addView(createMenuItemView(inflater, vg, item, isNew));
                    break;
                default:
                    vg.addView(createMenuItemView(inflater, vg, item, false));
                    break;
            }
        }
        // Rebuilt rows start visible, so the visibility rules are applied again afterwards. The
        // account and offline-news lookups expect those rows to have been added above.
        refreshAccountVisibility();
        refreshAdblockVisibility();
        refreshOfflineNewsEntry();
    }

    /**
     * Changes only views whose visibility differs, and keeps the bar and the separator in step.
     */
    public final void setIconBarVisibility(int visibility) {
        View bar = findViewById(R.id.opera_menu_icon_bar);
        View separator = findViewById(R.id.opera_menu_icon_seperator);
        if (bar.getVisibility() != visibility) {
            bar.setVisibility(visibility);
        }
        if (separator.getVisibility() != visibility) {
            separator.setVisibility(visibility);
        }
    }

    /**
     * Drops the anchor, so onAnimationStart has no view to return focus to.
     */
    public void clearAnchor() {
        anchorView = null;
    }

    // Animator.AnimatorListener
    @Override
    public void onAnimationStart(Animator animation) {
        // Returns focus to the anchor only if it is still on screen, and forgets it either way.
        // Disabling the menu makes onClick and onLongClick ignore taps while the animator runs.
        // showAt enables it again.
        if (anchorView != null) {
            if (anchorView.isShown()) {
                anchorView.requestFocus();
            }
            anchorView = null;
        }

        setEnabled(false);
    }

    // Animator.AnimatorListener
    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs the end action at most once per run of the animator, then clears it.
        if (endAction != null) {
            endAction.run();
            endAction = null;
        }
    }

    // Animator.AnimatorListener
    @Override public void onAnimationCancel(Animator animator) { }

    // Animator.AnimatorListener
    @Override public void onAnimationRepeat(Animator animator) { }

    // View
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setWillNotDraw(false); // Allows background.draw below
        // Creates both background drawables and sets the padding before the first onDraw, which
        // uses them.
        onThemeChanged();
        scrollView = findViewById(R.id.opera_menu_scroll_view);
        compressionContainer = findViewById(R.id.opera_menu_compression);

        // Tapping the savings section opens the data-savings overview, records the activation and
        // closes the menu.
        BaseClickListener.setOnClick(compressionContainer, (view) -> {
            EventBus.post(ShowFragmentOperation.builderFor(new DataSavingsOverview()).build());
            FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.DATA_SAVINGS_OVERVIEW);
            dismiss();
        });

        adblockButton = findViewById(R.id.opera_menu_adblock_button);

        updateSeparator = findViewById(R.id.opera_menu_update_button_separator);
        updateButton = findViewById(R.id.opera_menu_update_button);
        // Does nothing until bind has supplied the view model and the activity holder, or while no
        // state is set. Ordinals 4 and 9 pass the activity to the view model, but only if the weak
        // reference still holds one. Ordinal 6 calls refresh, and every other ordinal is ignored.
        BaseClickListener.setOnClick(updateButton, (view) -> {
            ViewModelFacade viewModel = updateViewModel;
            if (viewModel == null || activityHolder == null) return;
            UpdateState state = viewModel.getStateLiveData().getValue();
            if (state == null) return;

            // Cases are UpdateState ordinals.
            switch (state.ordinal()) {
                case 4:
                case 9:
                    ActivityBase activity = activityHolder.activityRef.get();
                    if (activity != null) updateViewModel.setListener(activity);
                    return;

                case 6:
                    updateViewModel.refresh();
                    return;
            }

        });
        updateIcon = updateButton.findViewById(R.id.update_icon);
        updateHeader = updateButton.findViewById(R.id.update_header);
        updateCaption = updateButton.findViewById(R.id.update_caption);
        updateProgress = updateButton.findViewById(R.id.update_progress);

        int tintColor = ContextCompat.getColor(getContext(), R.color.theme_red_accent);
        // Before Lollipop the progress drawable is tinted through the DrawableCompat wrapper; from
        // Lollipop on, a color filter is set on the drawable directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable wrapped =
                    DrawableCompat.wrap(updateProgress.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapped, tintColor);
            updateProgress.setIndeterminateDrawable(DrawableCompat.unwrap(wrapped));
        } else {
            updateProgress.getIndeterminateDrawable()
                    .setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        // The binding created here is attached and detached with the window. A new
        // MenuEventHandler is registered on the main group to keep the savings view and the rows
        // current.
        lifecycleHelper = new ListenerBinding(nightModeListener);
        EventBus.register(new MenuEventHandler(), EventBus.Group.Main);
    }

    // View
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleHelper.attach();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleHelper.detach();
    }

    // OnClickListener
    @Override
    public void onClick(View view) {
        // Taps are ignored while onAnimationStart has the menu disabled.
        if (!isEnabled()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.menu_forward) {
            EventBus.post(new BrowserNavigationOperation(BrowserNavigationOperation.NavigationDirection.FORWARD, 1));
        } else if (id == R.id.menu_history) {
            EventBus.post(Show.ZERO);
        } else if (id == R.id.menu_favorites) {
            // Favorites opens synced dials when the active tab can sync, which matches the synced
            // glyph set in updateFavoritesIcon.
            BrowserTab tab = ((BrowserTabHost)browserHost).activeTab;
            if (SyncController.canSyncTab(tab)) {
                SyncedSpeedDialsFragment.showSyncedDials();
            } else {
                EventBus.post(Show.THREE);
            }
        } else if (id == R.id.menu_settings) {
            actionListener.openSettings();
        } else if (id == R.id.menu_exit) {
            EventBus.post(new ExitOperation());
        } else if (id == R.id.menu_downloads) {
            // Clearing the set hides the downloads mark the next time showAt runs.
            AppServices.getDownloadManager().deferredTasks.removedIds.clear();
            actionListener.openDownloads();
        } else if (id == R.id.menu_new_private_tab) {
            // The private-tab row closes the menu by posting HideRequest instead of through the
            // dismiss at the end.
            actionListener.openPrivateTab();
            EventBus.post(new HideRequest());
        } else if (id == R.id.menu_night_mode) {
            // If the toggle reports on, the setting is written as 0. Otherwise 1 is written only
            // when a value was stored before. The item is then read again, and if it still reports
            // off, the night-mode dialog is shown.
            Toggleable item = findToggleItem(id);
            SettingsManager settingsManager = LeanplumManager.getSettingsManager();
            if (item.isEnabled()) {
                settingsManager.setIntSetting("night_mode", 0);
            } else {
                if (settingsManager.preferences.contains("night_mode")) {
                    settingsManager.setIntSetting("night_mode", 1);
                }

                boolean isNightModeElligible = item.isEnabled();
                if (!isNightModeElligible) {
                    NightModeDialog.show(getContext());
                }
            }
        } else if (id == R.id.menu_bookmarks) {
            EventBus.post(Show.FOUR);
            // Opening bookmarks also stores the bm_ui preference as true.
            BookmarkSyncManager bsm = (BookmarkSyncManager) AppServices.getFeatureFlags();
            BuilderUtil.putBoolPref(bsm.prefs, "bm_ui", true);
        } else if (id == R.id.menu_offline_pages) {
            EventBus.post(Show.EIGHT);
        } else if (id == R.id.menu_offline_news) {
            EventBus.post(Show.TWENTY_ONE);
        } else if (id == R.id.menu_account) {
            AppUtils2.showFragmentByName((String) null, false);
        } else if (id == R.id.menu_file_sharing) {
            AppServices.getFileSharingManager().share(getContext(), null, null);
        } else if (id == R.id.menu_free_music) {
            // Acts only after bind. It hides the row's new badge at once, marks the item seen on
            // the view model and closes the menu here, which is why the shared dismiss below skips
            // this id.
            if (updateViewModel != null) {
                ViewGroup compressionItems = findViewById(R.id.menu_free_music);
                if (compressionItems != null) {
                    compressionItems.findViewById(R.id.new_badge).setVisibility(View.GONE);
                }
                updateViewModel.markSeen();
                dismiss();
            }
        }
        // A picked row opens its page or dialog, so the menu closes; the night mode toggle stays.
        if (id != R.id.menu_night_mode && id != R.id.menu_free_music
                && id != R.id.menu_new_private_tab) {
            dismiss();
        }
    }

    // View
    @Override
    public boolean onLongClick(View view) {
        // Returns true only when the long press was handled, so other long presses fall through.
        // Forward opens the tab history menu in the main frame when the tab allows it, then posts
        // HideRequest. Night mode opens the dialog.
        if (!isEnabled()) {
            return false;
        }
        int id = view.getId();
        if (id == R.id.menu_forward) {
            BrowserTab tab = ((BrowserTabHost)browserHost).activeTab;
            if (TabHistoryMenu.canHandleLongClick(tab, false)) {
                TabHistoryMenu.handleLongClick(getContext(), tab, false, getRootView().findViewById(R.id.main_frame));
                EventBus.post(new HideRequest());
                return true;
            }
            return false;
        } else if (id == R.id.menu_night_mode) {
            NightModeDialog.show(getContext());
            return true;
        }
        return false;
    }

    /**
     * Bus subscriber registered in onFinishInflate. Connectivity changes redraw the savings circle
     * without animation, and navigation events refresh only while the menu is shown. Settings,
     * news source, comments config and sync events recompute the visibility of the affected rows.
     */
    public class MenuEventHandler {
        @Subscribe
        public void onConnectivityChanged(ConnectivityChangedEvent ev) {
            updateDataSavingsView(false);
        }

        @Subscribe
        public void onTabNavigated(TabNavigatedEvent ev) {
            refreshVisibleMenu();
        }

        @Subscribe
        public void onHistoryChanged(TabNavigationHistoryChangedEvent ev) {
            refreshVisibleMenu();
        }

        @Subscribe
        public void onCommentsConfigChanged(EnableCommentsConfigChangedEvent ev) {
            refreshAccountVisibility();
        }

        @Subscribe
        public void onSettingChanged(SettingChangedEvent ev) {
            // Only these three setting keys are acted on, and any other key is ignored.
            if (ev.key.equals("night_mode")) {
                refreshNightModeEntry();
            } else if (ev.key.equals("start_page_tabs")) {
                refreshAccountVisibility();
            } else if (ev.key.equals("compression_mode")) {
                refreshAdblockVisibility();
            }
        }

        @Subscribe
        public void onNewsSourceChanged(NewsSourceChangedEvent ev) {
            refreshAccountVisibility();
            refreshOfflineNewsEntry();
        }

        @Subscribe
        public void onSyncStatusChanged(SyncStatusEvent ev) {
            refreshAccountVisibility();
        }
    }

    /** Event posted when menu is shown. */
    public class ShownEvent {}

    /**
     * Posted when the private-tab row is picked and after a long press on forward opens the
     * history menu.
     */
    public static class HideRequest {}

    /**
     * Receives the settings, downloads and private-tab row actions. It must be set before those
     * rows are tapped.
     */
    public interface MenuActions {
        void openSettings();
        void openDownloads();
        void openPrivateTab();
    }

    /**
     * Immutable description of one icon-bar button.
     */
    public static class IconMenuItem {
        public final int iconRes;
        public final int id;
        public final int titleRes;

        public IconMenuItem(int id, int iconRes, int titleRes) {
            this.id = id;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        /**
         * Enables the button and sets its id each time, because setMenuMode binds the same child
         * buttons for every layout. The content description is read from the title string.
         */
        public void bindButton(StylingImageButton button, View.OnClickListener listener) {
            button.setEnabled(true);
            button.setId(id);
            button.setImageResource(iconRes);
            button.setContentDescription(button.getContext().getResources().getString(titleRes));
            button.setOnClickListener(listener);
        }
        public boolean isToggle() { return false; }
    }

    /**
     * Icon-bar toggle that keeps its bound button so it can swap the icon and tint when its state
     * changes.
     */
    public static class StatefulMenuItem extends IconMenuItem implements Toggleable {
        public boolean enabled = true;
        public StylingImageButton button;
        public final int disabledIconRes;

        public StatefulMenuItem(int id, int enabledOption, int disabledOption, int tooltip) {
            super(id, enabledOption, tooltip);
            this.disabledIconRes = disabledOption;
        }

        /**
         * Binding resets the flag to true because the base bind shows iconRes, the enabled icon.
         * The stored button lets setEnabled swap the icon later.
         */
        @Override
        public void bindButton(StylingImageButton button, View.OnClickListener listener) {
            this.enabled = true;
            this.button = button;
            super.bindButton(button, listener);
        }

        @Override public boolean isToggle() { return true; }
        @Override public boolean isEnabled() { return enabled; }

        /**
         * Does nothing when the state is unchanged. Without a bound button, only the flag changes.
         */
        @Override
        public void setEnabled(boolean enabled) {
            if (this.enabled == enabled) return;
            this.enabled = enabled;
            if (button != null) {
                if (this.enabled) {
                    button.setImageResource(iconRes);
                    button.setTintList(ContextCompat.getColorStateList(
                            button.getContext(), R.color.button_image_color));
                } else {
                    button.setImageResource(disabledIconRes);
                    button.setTintList(ContextCompat.getColorStateList(
                            button.getContext(), R.color.button_image_color_disabled));
                }
            }
        }
    }

    /**
     * Text-row toggle that starts off. The constructor always passes visible as true.
     */
    public static class StatefulTextMenuItem extends TextMenuItem implements Toggleable {
        public boolean enabled = false;
        public final int disabledIconRes;

        public StatefulTextMenuItem(int id, int iconRes, int disabledIconRes, int titleRes, MenuScope menuScope, boolean hasLongClick) {
            super(id, iconRes, titleRes, menuScope, hasLongClick, true);
            this.disabledIconRes = disabledIconRes;
        }

        /**
         * Chooses the icon and tint from the flag. createMenuItemView must have set container
         * first.
         */
        @Override
        public void bindView() {
            StylingImageView icon = container.findViewById(com.leanplum.fcm.R.id.icon);
            if (enabled) {
                icon.setImageResource(iconRes);
                icon.setTintList(ContextCompat.getColorStateList(icon.getContext(), R.color.button_image_color));
            } else {
                icon.setImageResource(disabledIconRes);
                icon.setTintList(ContextCompat.getColorStateList(icon.getContext(), R.color.button_image_color_disabled));
            }
        }
        @Override public boolean isEnabled() { return enabled; }

        /**
         * Redraws only on a change, and like bindView it needs the row view to exist.
         */
        @Override
        public void setEnabled(boolean enabled) {
            if (this.enabled == enabled) return;
            this.enabled = enabled;
            bindView();
        }
    }

    /**
     * Implemented by both the toolbar toggle and the text-row toggle, so findToggleItem can return
     * either one.
     */
    public interface Toggleable {
        boolean isEnabled();
        void setEnabled(boolean enabled);
    }

    /**
     * Description of one text row. The final fields never change, while container and visible are
     * updated as the menu is rebuilt.
     */
    public static class TextMenuItem {
        public final int id;
        public final int iconRes;
        public final int titleRes;
        public final MenuScope scope;
        public final boolean hasLongClick;
        /**
         * Row view from the latest populateEntries, replaced on each rebuild.
         */
        public ViewGroup container;
        /**
         * populateEntries skips the row while this is false, and setItemEnabled changes it.
         */
        public boolean visible;

        /**
         * Defaults to no long click and visible.
         */
        public TextMenuItem(int id, int iconRes, int titleRes, MenuScope menuScope) {
            this(id, iconRes, titleRes, menuScope, false, true);
        }

        public TextMenuItem(int id, int iconRes, int titleRes, MenuScope menuScope, boolean hasLongClick, boolean visible) {
            this.id = id;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.scope = menuScope;
            this.hasLongClick = hasLongClick;
            this.visible = visible;
        }

        /**
         * Base rows only set the icon, and createMenuItemView sets the title.
         */
        public void bindView() {
            StylingImageView icon = container.findViewById(com.leanplum.fcm.R.id.icon);
            icon.setImageResource(iconRes);
        }
    }

    /**
     * Tablet rows appear only where the large-phone check passes, and Any rows appear on every
     * device.
     */
    public enum MenuScope { Tablet, Any }
}
