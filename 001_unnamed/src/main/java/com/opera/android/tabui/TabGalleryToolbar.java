/*
 * Runs the tab gallery's bottom toolbar: new-tab, tab-count, sync and overflow-menu buttons, plus
 * a landscape spacer whose visibility follows a shared SpacerState. onFinishInflate looks up the
 * bar, spacer and buttons and builds a two-level sync icon. init must follow it, because init
 * updates that icon and registers an EventBus subscriber for tab-count and sync-status events.
 * Clicks go to the listener, gallery or container, and most are ignored while the gallery scrolls.
 * setSpacerState moves the one spacer listener from the old state to the new one.
 */
package com.opera.android.tabui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.opera.android.analytics.FeatureTracker;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabCountChangedEvent;
import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.custom_views.TabCountButton;
import com.opera.android.sync.SyncStatusEvent;
import com.opera.mini.nativc.R;

import unnamed.AppServices;
import unnamed.AppUtils2;
import unnamed.BrowserTab;
import unnamed.EventBus;
import unnamed.GlyphDrawables;
import unnamed.SpacerState;
import unnamed.TabGalleryView;
import unnamed.Timed;

public class TabGalleryToolbar extends LayoutDirectionFrameLayout implements View.OnClickListener {

    public TabGalleryContainer.TabGalleryListener listener;
    public TabGalleryView galleryView;
    public TabGalleryContainer container;

    public View bottomBar;
    public View landscapeSpacer;
    public SpacerState spacerState;
    /**
     * A single listener instance lets the same object be removed from the old state's list when
     * the state is swapped.
     */
    public final SpacerListener spacerListener = new SpacerListener();

    public TabGalleryToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabGalleryToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabGalleryToolbar(Context context) {
        super(context);
    }

    public void init(TabGalleryContainer.TabGalleryListener listener, TabGalleryView galleryView,
                     TabGalleryContainer container) {
        this.listener = listener;
        this.galleryView = galleryView;
        this.container = container;

        updateSyncIcon();

        ((TabCountButton) findViewById(R.id.tab_menu_tab_count_button))
                .setTabCountSource(AppServices.getSortingProvider());

        // The subscriber reads galleryView and bottomBar, so both must be set before its events
        // arrive. No reference to it is kept here.
        EventBus.register(new BusSubscriber(), EventBus.Group.Main);
    }

    public void setSpacerState(SpacerState state) {
        // Detach from the previous state first so its later changes stop driving this view's
        // spacer.
        if (spacerState != null) {
            spacerState.listeners.remove(spacerListener);
        }
        spacerState = state;
        if (spacerState != null) {
            spacerState.listeners.add(spacerListener);
            // Applies the new state's current value at once instead of waiting for its next
            // change.
            updateSpacer();
        }
    }

    public void clear() {
        listener = null;
    }

    public final void updateSpacer() {
        // With no state attached, the spacer is left as it is.
        if (spacerState == null) { return; }
        int toVisibility = spacerState.hidden ? GONE : VISIBLE;
        // Skips requestLayout when nothing changes; for example, hidden true with the spacer
        // already GONE returns here.
        if (landscapeSpacer.getVisibility() == toVisibility) { return; }
        landscapeSpacer.setVisibility(toVisibility);
        requestLayout();
    }

    public final void updateSyncIcon() {
        ImageView synced = (ImageView) bottomBar.findViewById(R.id.tab_menu_synched);
        boolean isSynced = AppServices.getPushStore().isSyncActive();
        boolean syncNeeded = false;
        AppUtils2.setNotificationModeIcon(synced, syncNeeded);
        // INVISIBLE rather than GONE keeps the icon's space in the layout when sync is off.
        synced.setVisibility(isSynced ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        TabGalleryView galleryView = this.galleryView;
        int id = v.getId();
        if (id == R.id.tab_menu_add_tab && !galleryView.isScrolling()) {

            // The new tab takes the selected tab's mode, so it joins the same normal or private
            // group.
            Browser.Mode mode = galleryView.getSelectedTab().getMode();
            BrowserTab tab = listener.getOrCreateTab(mode, galleryView.getSelectedTab());
            galleryView.showTab(tab, 300, 350, true);

            FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.CREATE_NEW_TAB);
        } else if (id == R.id.tab_menu_tab_count_button) {
            galleryView.scrollToSelected();
        } else if (id == R.id.tab_menu_synched && !galleryView.isScrolling()) {
            AppUtils2.showSyncFragment("synced-fragment", true);
        } else if (id == R.id.tab_menu_menu_button && !galleryView.isScrolling()) {
            container.showOverflowMenu();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bottomBar = findViewById(R.id.tab_menu_toolbar_bottom);
        landscapeSpacer = bottomBar.findViewById(R.id.tab_menu_landscape_spacer);
        updateSpacer();
        bottomBar.findViewById(R.id.tab_menu_add_tab).setOnClickListener(this);
        bottomBar.findViewById(R.id.tab_menu_tab_count_button).setOnClickListener(this);
        bottomBar.findViewById(R.id.tab_menu_menu_button).setOnClickListener(this);
        bottomBar.findViewById(R.id.tab_menu_synched).setOnClickListener(this);

        ImageView synced = (ImageView) bottomBar.findViewById(R.id.tab_menu_synched);

        // Level 0 holds the normal glyph and level 1 the notification glyph. Each range spans one
        // level, so every level maps to exactly one drawable.
        LevelListDrawable syncedSrc = new LevelListDrawable();
        syncedSrc.addLevel(0, 0, GlyphDrawables.loadDrawable(getContext(), R.string.glyph_tab_synced_tabs_icon_normal));
        syncedSrc.addLevel(1, 1, GlyphDrawables.loadDrawable(getContext(), R.string.glyph_tab_synced_tabs_icon_notification));
        synced.setImageDrawable(syncedSrc);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Sync state is re-read each time the toolbar becomes visible, since it may have changed
        // while hidden.
        if (visibility == VISIBLE) {
            updateSyncIcon();
        }
    }

    public class SpacerListener implements SpacerState.Listener {
        @Override
        public void onStateChanged(boolean hidden) {
            updateSpacer();
        }
    }

    public class BusSubscriber {
        @Timed
        public void onTabCountChanged(TabCountChangedEvent event) {
            // The 99-tab limit: at 98 tabs the button stays enabled with the new-tab text and
            // glyph, while at 99 it is disabled and shows the alternate text and glyph.
            boolean canCreate = galleryView.tabModel.getTotalCount() < 99;
            Resources res = getResources();
            String text;
            Drawable icon;
            if (canCreate) {
                text = res.getString(R.string.new_tab_button);
                icon = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_tabmenu_add_tab);
            } else {
                text = res.getString(R.string.fight_the_tabs);
                icon = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_tabmenu_ninja);
            }
            View tabAdd = bottomBar.findViewById(R.id.tab_menu_add_tab);
            tabAdd.setEnabled(canCreate);
            // The add button may be an image-only view or a text button with a start drawable; an
            // ImageView gets only the icon.
            if (tabAdd instanceof ImageView) {
                ((ImageView) tabAdd).setImageDrawable(icon);
            } else {
                StylingTextView button = (StylingTextView) tabAdd;
                button.setText(text);
                button.setStartEndDrawables(icon, null);
            }
        }

        @Timed
        public void onSyncStatusChanged(SyncStatusEvent event) {
            // The event's contents are not used; the push store is queried again.
            updateSyncIcon();
        }
    }
}
