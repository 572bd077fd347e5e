/*
 * A navigation bar button that either opens search or goes home, depending on searchMode. The
 * constructor finds the home image view and sets one click listener that reads searchMode at click
 * time. Because of this, setSearchMode changes the behaviour without setting a new listener. In
 * search mode a click pauses the active tab and goes to the start page first when needed. It then
 * shows search and posts a NavbarActionEvent.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.android.OperaMainActivity;
import com.opera.android.bar.NavbarActionEvent;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.custom_views.StylingImageView;
import com.opera.mini.nativc.R;

public class SearchFavoritesButton extends NavigationButtonView {
    public final StylingImageView homeButton;
    public boolean searchMode;

    public SearchFavoritesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.homeButton = ((StylingImageView)this.findViewById(R.id.bottom_navigation_bar_home_button));
        // In search mode the button starts a search, otherwise it shows the favorites.
        this.homeButton.setOnClickListener(BaseClickListener.wrap((v)->{
            if (this.searchMode) {
                OperaMainActivity.NavbarHandler activity = ((OperaMainActivity) presenter.mOmniBarRef).navbarHandler;
                final BrowserTab currentTab = ((BrowserTabHost)activity.outer.tabHost).activeTab;
                currentTab.onPause2();
                // Away from the start page, showSearch and cancelSearch are passed to
                // goToStartPage as callbacks, and search is not shown directly.
                if (!UrlUtils.isStartPageUrl(currentTab.getUrl())) {
                    OperaMainActivity.goToStartPage(
                            activity.outer, BrowserGotoOperation.ReloadMode.NO,
                            ()->activity.showSearch(), ()->activity.cancelSearch()
                    );
                } else {
                    activity.showSearch();
                }
                // The event is posted on every search-mode click, whether or not navigation was
                // needed.
                EventBus.post(new NavbarActionEvent(NavbarAction.SEARCH));
            } else {
                presenter.onHome();
            }
        }));
    }

    public void setSearchMode(boolean enabled) {
        // When the mode is unchanged, the image is not reset.
        if (this.searchMode != enabled) {
            this.searchMode = enabled;
            this.homeButton.setImageResource(this.searchMode ? R.string.glyph_navigation_bar_search : R.string.glyph_navigation_bar_favorites);
        }
    }
}
