/*
 * Drives the horizontal strip of news category tabs: a RecyclerView filled from the categories
 * list by CategoryAdapter and laid out by CategoryLayoutManager, next to a settings button. Each
 * bound tab shows whether its position equals selectedPosition. An unselected tab shows a badge
 * when the feed manager reports new content for the page at the same position. The topnews tab
 * also gets an inflated language switch when the current language is among the available ones. Tab
 * selection is passed to the host, cast to NewsPagerController, which moves its pager. When the
 * language popup is dismissed with a refresh pending, every tab is rebound.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.FadingRecyclerView;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.startpage.layout.toolbar.LanguageSwitchPopupDismissEvent;
import com.opera.android.startpage.layout.toolbar.NewsCategoryLangView;
import com.opera.android.startpage.layout.toolbar.NewsToolbarScrollEvent;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewsCategoryView {

    public final CategoryAdapter adapter = new CategoryAdapter();
    /**
     * Tab data in display order. Adapter positions index this list directly, and the badge lookup
     * uses the same position to index the host's page list.
     */
    public List<ClipData> categories = new ArrayList<>();
    public final FadingRecyclerView categoryView;
    public boolean languageSwitchPending;
    public boolean highlighting;
    public final LanguageProvider languageState;
    /** Registered on the bus while this view lives; the activity unregisters it when destroyed. */
    public final LanguageSwitchListener languageSwitchListener;

    public final Set<Runnable> pendingActions = new HashSet<>();
    public final StylingImageView settingsButton;
    public boolean settingsVisible;
    /** Whether the news toolbar showing these categories is on screen. */
    public boolean shown;
    /**
     * Adapter position of the highlighted tab. Each holder's position is compared with it on bind,
     * and selectCategory compares requested positions with it.
     */
    public int selectedPosition;
    /**
     * At runtime this has to be a NewsPagerController, because binding and selection both cast it
     * to that class.
     */
    public CategoryHost host;

    public interface CategoryHost {
    }

    public interface CategoryObserver {
    }

    /**
     * Rebinds every tab once when the language popup closes with a refresh pending, then clears
     * the flag so later dismissals do nothing.
     */
    public class LanguageSwitchListener {
        public LanguageSwitchListener() {
        }

        @Subscribe
        public void onLanguageSwitchDismissed(LanguageSwitchPopupDismissEvent languageSwitchPopupDismissEvent) {
            LanguageProvider state = NewsCategoryView.this.languageState;
            if (state.pendingRefresh) {
                state.pendingRefresh = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class CategoryAdapter extends RecyclerView.Adapter {
        public CategoryAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // View type 1, as decided by getItemViewType, builds a holder that includes the
            // language switch.
            return new CategoryViewHolder(BuilderUtil.inflateLayout(viewGroup, R.layout.news_category, viewGroup, false), i == 1);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
            ClipData category = NewsCategoryView.this.categories.get(i);
            categoryViewHolder.title.setText(category.getTitle());
            boolean hasBadge = false;
            // The holder's adapter position, not i, drives the selection check and the badge
            // lookup. The two can differ while layout updates are pending.
            int adapterPosition = categoryViewHolder.getAdapterPosition();
            boolean selected = adapterPosition == NewsCategoryView.this.selectedPosition;
            categoryViewHolder.setSelectedState(selected);
            NewsCategoryLangView newsCategoryLangView = categoryViewHolder.langView;
            if (newsCategoryLangView != null) {
                newsCategoryLangView.updateIcon();
            }
            Drawable drawable = null;
            // Selected tabs never get a badge. An unselected tab gets one only when a page exists
            // at its position, the feed manager is available, and the manager reports new content
            // for that page's id.
            if (!selected) {
                NewsPagerController newsPagerController = (NewsPagerController) getHost(NewsCategoryView.this);
                List<ClipData> pageCategories = newsPagerController.pageSource.getPages();
                ClipData pageCategory = pageCategories.size() > adapterPosition ? pageCategories.get(adapterPosition) : null;
                CookieBasedStore badgeStore = AppServices.getSessionRegistry().getFeedManager();
                if (pageCategory != null && badgeStore != null && badgeStore.hasNewContent(pageCategory.getId())) {
                    hasBadge = true;
                }
                if (hasBadge) {
                    drawable = GlyphDrawables.getDrawable(categoryViewHolder.title.getContext(), R.drawable.category_badge);
                }
            }
            // The end drawable is set on every bind, so a recycled holder that had a badge loses
            // it when rebound without one.
            categoryViewHolder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        @Override
        public int getItemViewType(int i) {
            NewsCategoryView newsCategoryView = NewsCategoryView.this;
            LanguageSettings settings = newsCategoryView.languageState.settings;
            // The language switch is only shown when the current language is among the available ones
            boolean switchable = settings != null && settings.getLanguages().contains(settings.current.code);
            // Only the tab whose id is topnews can get type 1. For example, with the current
            // language available and categories [topnews, sports], position 0 is type 1 and
            // position 1 is type 0.
            return (switchable && newsCategoryView.categories.get(i).getId().equals("topnews")) ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return NewsCategoryView.this.categories.size();
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements CategoryObserver {
        public NewsCategoryLangView langView;
        public TextView title;

        public CategoryViewHolder(View view, boolean hasLanguageSwitch) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.news_category_view);
            if (hasLanguageSwitch) {
                // The switch is inflated from its stub only for type 1 holders, so langView stays
                // null on ordinary tabs and code that uses it checks for null first.
                this.langView = (NewsCategoryLangView) ((ViewStub) view.findViewById(R.id.news_category_switch_stub)).inflate();
                this.langView.setLanguageProvider(NewsCategoryView.this.languageState);
            }
            view.setOnClickListener(new CategoryClickListener(this, NewsCategoryView.this));
            NewsCategoryView.this.holders.add(this);
        }

        /**
         * The language switch is clickable only on the selected tab, so on other tabs a tap
         * reaches the tab's own click listener instead.
         */
        public void setSelectedState(boolean selected) {
            this.title.setSelected(selected);
            FrameLayout frameLayout = this.langView;
            if (frameLayout != null) {
                frameLayout.setClickable(selected);
                this.langView.setSelected(selected);
            }
        }
    }

    /**
     * These static accessors expose the host, selection and category list to helper classes that
     * receive this view.
     */
    public static CategoryHost getHost(NewsCategoryView newsCategoryView) {
        return newsCategoryView.host;
    }

    public static void selectCategoryAt(NewsCategoryView newsCategoryView, int i) {
        newsCategoryView.selectCategory(i);
    }

    public static List getCategories(NewsCategoryView newsCategoryView) {
        return newsCategoryView.categories;
    }
    /**
     * Declared after the methods, but as a field initializer it is set before the constructor body
     * runs, so it exists before any CategoryViewHolder adds itself.
     */
    public final Set<CategoryObserver> holders = new HashSet<>();

    public static class CategoryLayoutManager extends LinearLayoutManager {

        /**
         * Smooth scroller that ends with the target tab centred in the strip, rather than just
         * brought into view.
         */
        public class CenteredSmoothScroller extends LinearSmoothScroller {
            public CenteredSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int i) {
                return CategoryLayoutManager.this.computeScrollVectorForPosition(i);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Subtracts the view's centre (viewStart plus half its width) from a value
                // BuilderUtil.scaleOffsetInt derives from the box bounds. For example, viewStart
                // 100 and viewEnd 300 give a centre of 200. snapPreference is ignored.
                return BuilderUtil.scaleOffsetInt(boxEnd, boxStart, 2, boxStart) - ((viewEnd - viewStart) / 2 + viewStart);
            }

            @Override
            public int calculateTimeForScrolling(int dx) {
                // Sets a floor of 100 ms whatever the distance, so a scroll the base scroller
                // would finish in 30 ms takes 100 ms and short hops between neighbouring tabs
                // remain visible.
                return Math.max(super.calculateTimeForScrolling(dx), 100);
            }
        }

        public CategoryLayoutManager(Context context) {
            // Orientation 0 is horizontal and reverseLayout is false, so tabs run from start to
            // end.
            super(context, 0, false);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int i) {
            // Every smooth-scroll request, including one from RecyclerView.smoothScrollToPosition,
            // goes through the centring scroller.
            CenteredSmoothScroller centeredSmoothScroller = new CenteredSmoothScroller(recyclerView.getContext());
            centeredSmoothScroller.setTargetPosition(i);
            startSmoothScroll(centeredSmoothScroller);
        }
    }

    public NewsCategoryView(View view) {
        this.categoryView = (FadingRecyclerView) view.findViewById(R.id.news_category_view);
        this.categoryView.setAdapter(this.adapter);
        this.categoryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // Posted on every scroll state change, including the return to idle, so
                // subscribers hear both the start and the end of a drag or fling.
                EventBus.post(new NewsToolbarScrollEvent());
            }
        });
        this.settingsButton = (StylingImageView) view.findViewById(R.id.news_category_settings);
        this.categoryView.setLayoutManager(new CategoryLayoutManager(this.categoryView.getContext()));
        this.languageState = new LanguageProvider(view.getContext());
        this.settingsButton.setOnClickListener(new ActionClickListener(this));
        applySettingsBackground();
        // The listener is kept so that the activity can unregister it on destroy.
        this.languageSwitchListener = new LanguageSwitchListener();
        EventBus.register(this.languageSwitchListener, EventBus.Group.Main);
    }

    public final void applySettingsBackground() {
        StylingImageView stylingImageView = this.settingsButton;
        stylingImageView.setBackground(GlyphDrawables.getDrawable(stylingImageView.getContext(), R.drawable.button_background));
    }

    public final void selectCategory(int i) {
        // Negative positions are ignored. Choosing the already selected tab only clears the host's
        // pending scroll and leaves the pager alone.
        if (i >= 0) {
            if (i == this.selectedPosition) {
                ((NewsPagerController) this.host).clearPendingScroll();
                return;
            }
            NewsPagerController newsPagerController = (NewsPagerController) this.host;
            // Moves the pager, then tells the controller about the change directly.
            // selectedPosition is not updated here.
            newsPagerController.viewPager.setCurrentItem(i);
            newsPagerController.onPageChanged(i);
        }
    }
}
