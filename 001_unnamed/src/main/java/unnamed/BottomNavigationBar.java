/*
 * Builds the bottom bar of the browser: back, fullscreen, menu and tab-count buttons, inflated
 * from one layout. Their click handlers post events on EventBus or call the NavbarController held
 * in presenter, so presenter must be set before any button is pressed. The back button follows the
 * bar's Mode: in NORMAL it goes back or closes the tab, and a long press shows tab history. In
 * AS_OFFLINE_READING it opens history instead. setMode and updateModeFromFlags switch the mode and
 * the back glyph.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.android.OperaMainActivity;
import com.opera.android.bar.NavbarActionEvent;
import com.opera.android.browser.BrowserNavigationOperation;
import com.opera.android.browser.CloseTabOperation;
import com.opera.android.custom_views.PrivateLinearLayout;
import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.custom_views.TabCountButton;
import com.opera.mini.nativc.R;

public abstract class BottomNavigationBar extends PrivateLinearLayout implements NavbarView {

    public final StylingImageButton backButton;

    public final View fullscreenButton;
    public final StylingImageButton menuButton;
    /**
     * Starts in NORMAL. Only setMode changes it, and it decides what a tap or long press on back
     * does.
     */
    public Mode mode = Mode.NORMAL;
    public NavbarController presenter;

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LinearLayout.inflate(getContext(), R.layout.bottom_navigation_bar_blinking_search,
                this);

        backButton = (StylingImageButton) findViewById(R.id.bottom_navigation_bar_back_button);
        backButton.setOnClickListener(BaseClickListener.create(view -> {
            switch (mode) {
                case NORMAL:
                    // If the active tab has history, the button navigates back one step; if not,
                    // it closes that tab. The BACK action event is posted in either case.
                    BrowserTabHost tabManager = (BrowserTabHost) presenter.mTabHolder;
                    if (tabManager.activeTab.canGoBack()) {
                        EventBus.post(new BrowserNavigationOperation(
                                BrowserNavigationOperation.NavigationDirection.BACK, 1));
                    } else {
                        EventBus.post(new CloseTabOperation(tabManager.activeTab));
                    }
                    EventBus.post(new NavbarActionEvent(NavbarAction.BACK));
                    break;
                case AS_OFFLINE_READING:
                    presenter.onShowHistory();
                    break;
                default:
                    break;
            }
        }));
        // Returning false in offline-reading mode leaves the long press unhandled.
        backButton.setOnLongClickListener(view -> {
            switch (mode) {
                case NORMAL:
                    return showTabMenu();
                default:
                    return false;
            }
        });

        // Leaves fullscreen through the browser fragment of the main activity held by the
        // presenter.
        fullscreenButton = findViewById(R.id.bottom_navigation_bar_fullscreen_button);
        fullscreenButton.setOnClickListener(BaseClickListener.create(view -> {
            ((OperaMainActivity) presenter.mOmniBarRef).browserFragment.enterFullscreen(false);
            EventBus.post(new NavbarActionEvent(NavbarAction.FULLSCREEN));
        }));

        menuButton = (StylingImageButton) findViewById(
                R.id.bottom_navigation_bar_opera_menu_button);
        menuButton.setOnClickListener(BaseClickListener.create(view -> presenter.onMenu()));

        TabCountButton tabSwitcherButton = (TabCountButton) findViewById(
                R.id.bottom_navigation_bar_tab_count_button);
        tabSwitcherButton.setTabCountSource(AppServices.getSortingProvider());
        tabSwitcherButton.setOnClickListener(BaseClickListener.create(view -> presenter.onTabs()));
        // A long press on the tab counter opens search, not the tab switcher.
        tabSwitcherButton.setOnLongClickListener(view -> {
            ((OperaMainActivity) presenter.mOmniBarRef).navbarHandler.showSearch();
            return true;
        });
    }

    public final View findMainFrame() {
        return getRootView().findViewById(R.id.main_frame);
    }

    /**
     * Always returns true, so the long press counts as consumed even when the active tab offers no
     * history menu.
     */
    public boolean showTabMenu() {
        View menuAnchor;
        // Anchor the tab menu to the back button while the bar is visible, else to the main frame
        menuAnchor = (getVisibility() == View.VISIBLE) ? backButton : findMainFrame();
        BrowserTab tab = ((BrowserTabHost) presenter.mTabHolder).activeTab;
        if (TabHistoryMenu.canHandleLongClick(tab, true)) {
            TabHistoryMenu.handleLongClick(menuAnchor.getContext(), tab, true, menuAnchor);
        }
        return true;
    }

    /**
     * The enabled state is applied before the equality check, so it updates even when the mode
     * stays the same. The glyph is only reloaded when the mode actually changes.
     */
    public final void setMode(Mode mode, boolean canGoBack) {
        backButton.setEnabled(canGoBack);

        if (this.mode == mode) return;
        this.mode = mode;

        switch (mode) {
            case NORMAL:
                backButton.setImageResource(R.string.glyph_navigation_bar_back);
                break;
            case AS_OFFLINE_READING:
                backButton.setImageResource(
                        R.string.glyph_navigation_bar_offline_reading);
                break;
            default:
                break;
        }
    }

    public void updateModeFromFlags(int flags) {
        // Bit 0x20 selects offline reading with back always enabled. Otherwise bit 1 decides
        // whether back is enabled: flags 0x21 gives offline reading, 0x01 gives NORMAL with back
        // enabled, and 0x00 gives NORMAL with back disabled.
        if ((flags & 0x20) != 0) {
            setMode(Mode.AS_OFFLINE_READING, true);
        } else {
            boolean canGoBack = (flags & 1) != 0;
            setMode(Mode.NORMAL, canGoBack);
        }
    }

    /**
     * The listener is ignored; this bar keeps no search listener.
     */
    @Override
    public void setListener(SearchEngine listener) {
    }

    @Override
    public void setDimmed(boolean dimmed) {
        // Dimming is shown through the view's activated state, which drawable state lists can
        // style.
        setActivated(dimmed);
    }

    public enum Mode {
        NORMAL,
        AS_OFFLINE_READING
    }

}
