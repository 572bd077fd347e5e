/*
 * A button that shows the number of open tabs as a badge over a glyph. While attached and given a
 * source, it sits in a BrowserTabHost's listener list and recounts whenever a tab is inserted or
 * removed; active-tab changes are ignored. updateLabel picks one of three glyph resources: the max
 * glyph at 99 or more tabs, the private glyph when that glyph is enabled and private mode is on,
 * and the normal glyph otherwise. It reloads the glyph only when the choice changes.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.mini.nativc.R;

import unnamed.BadgeImageView;
import unnamed.BrowserTab;
import unnamed.BrowserTabHost;
import unnamed.GlyphDrawables;
import unnamed.TabHost;
import unnamed.TabSessionListener;

public class TabCountButton extends BadgeImageView implements TabSessionListener {
    public TabHost tabCountSource;
    public int tabCount;
    public boolean privateGlyphEnabled;

    /**
     * The last loaded glyph id; it is 0 before the first updateLabel, so the first call always
     * loads a glyph.
     */
    public int labelResId;

    public TabCountButton(Context context) {
        super(context, null);
        updateLabel();
    }

    public TabCountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateLabel();
    }

    public TabCountButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateLabel();
    }

    public void setTabCountSource(TabHost tabCountSource) {
        // The previous host is detached first, so it stops notifying this button.
        if (this.tabCountSource != null) {
            ((BrowserTabHost) this.tabCountSource).listeners.remove(this);
        }
        this.tabCountSource = tabCountSource;
        if (this.tabCountSource != null) {
            refreshCount();
            // The count is refreshed at once, but registration waits for onAttachedToWindow if the
            // view is not attached yet.
            if (isAttached()) {
                ((BrowserTabHost) this.tabCountSource).listeners.add(this);
            }
        }
    }

    @Override
    public void onTabRemoved(BrowserTab tab) {
        refreshCount();
    }

    @Override
    public void onTabInserted(BrowserTab w, int position, boolean selected) {
        refreshCount();
    }

    @Override
    public void onActiveTabChanging(BrowserTab removedTab, BrowserTab selected) {}

    @Override
    public void onActiveTabChanged(BrowserTab w) {}

    @Override
    public void setPrivateMode(boolean privateMode) {
        if (privateMode != this.privateMode) {
            this.privateMode = privateMode;
            refreshDrawableState();
        }
        // The label is updated even when the mode is unchanged, because the glyph choice also
        // depends on privateGlyphEnabled, which its setter changes without updating the label.
        updateLabel();
    }

    public void setPrivateGlyphEnabled(boolean privateGlyphEnabled) {
        this.privateGlyphEnabled = privateGlyphEnabled;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (tabCountSource != null) {
            refreshCount();
            ((BrowserTabHost) tabCountSource).listeners.add(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabCountSource != null) {
            ((BrowserTabHost) tabCountSource).listeners.remove(this);
        }
    }

    @Override
    public String getBadgeText() {
        return String.valueOf(tabCount);
    }

    @Override
    public float getBadgeTextScale() {
        return 0.0645F;
    }

    @Override
    public boolean shouldDrawBadgeText() {
        // The badge text shows for 1 to 98 tabs and is hidden while the private glyph is shown; at
        // 99 or more the max glyph is used instead.
        return tabCount > 0 && tabCount < 99 && !(privateGlyphEnabled && isPrivateMode());
    }

    public final void updateLabel() {
        int labelResId;
        if (tabCount >= 99) {
            labelResId = R.string.glyph_tab_count_button_max;
        } else if (privateGlyphEnabled && isPrivateMode()) {
            labelResId = R.string.glyph_tab_count_button_private;
        } else {
            labelResId = R.string.glyph_tab_count_button_normal;
        }
        if (this.labelResId == labelResId) {
            return;
        }
        this.labelResId = labelResId;
        setImageDrawable(GlyphDrawables.loadDrawable(getContext(), labelResId));
    }

    public final void refreshCount() {
        if (tabCountSource != null) {
            int tabCount = ((BrowserTabHost) tabCountSource).getTabCount();
            // The label update and redraw happen only when the count changes.
            if (this.tabCount != tabCount) {
                this.tabCount = tabCount;
                updateLabel();
                invalidate();
            }
        }
    }
}
