/*
 * Builds and shows the address-bar suggestion list inside a container view. An adapter capped at
 * 15 items is fed by a controller backed by the current search engine's suggestion manager. When a
 * feature flag is on, a favorites grid is shown while the list is empty, and a data observer swaps
 * the grid and list on each adapter change. With an anchor view, a global layout listener keeps
 * the popup aligned to it. dismiss tears down the controller, layout listener and observer.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.opera.android.autocomplete.NativeSuggestionManager;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.android.custom_views.SwipeDetectingFrameLayout;
import com.opera.android.favorites.FavoriteGridView;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

public class SuggestionPopup {

    public final SuggestionController suggestionSource;
    public final SuggestionListAdapter adapter;
    public final DataSetObserver dataObserver;
    public View focusView;
    public final ListView suggestionList;
    public final View emptyView;
    public final LayoutDirectionFrameLayout layoutContainer;
    public FavoriteGridView favoriteGrid;

    public boolean isShowing;

    public final BrowserUiHost popupPolicy;
    public LayoutListenerBase layoutListener;
    public final ViewGroup container;
    public final View anchorView;
    public PopupWindow.OnDismissListener onDismissListener;

    public SuggestionPopup(View focusView, ViewGroup containerView,
                           Suggestion.SuggestionListener suggestionListener, View anchorView, BrowserUiHost popupPolicy) {
        Context context = focusView.getContext();
        SearchEngineManager mgr = SearchEngineManager.instance;
        this.container = containerView;
        // The container is made visible before the popup content is added to it.
        container.setVisibility(View.VISIBLE);
        adapter = new SuggestionListAdapter(suggestionListener, null);
        adapter.setMaxItems(15);
        suggestionSource = new SuggestionController(adapter, mgr.getSuggestionManager());
        this.popupPolicy = popupPolicy;

        layoutContainer = (LayoutDirectionFrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.suggestion_container, containerView, false);

        // On non-tablet layouts the popup spans the full width and wraps its height, and its
        // background is removed unless the favorites feature is on.
        if (!LeanplumManager.getSettingsManager().isTabletLayout()) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutContainer.setLayoutParams(layoutParams);
            if (!((MainBrowserController) this.popupPolicy).isFeatureEnabled()) {
                layoutContainer.setBackground(null);
            }
        }

        suggestionList = layoutContainer.findViewById(R.id.suggestion_list);
        // The vertical fading edge is enabled only for anchored popups.
        if (anchorView != null) {
            suggestionList.setVerticalFadingEdgeEnabled(true);
        }

        emptyView = layoutContainer.findViewById(R.id.suggestion_empty);
        // The focus view is read when tapped, not captured, so a tap clears focus from whatever
        // view is current then.
        emptyView.setOnClickListener(v -> {
            View current = this.focusView;
            if (current != null) {
                current.clearFocus();
            }
        });
        suggestionList.setEmptyView(emptyView);
        ((SwipeDetectingFrameLayout) layoutContainer).setSwipeListener(diff -> {
            if (diff < 0f) {
                AppViewUtils.hideSoftInput(focusView);
            }
        });

        suggestionList.setAdapter(adapter);
        // Each adapter data change re-runs updateVisibility to switch between the grid and the
        // list.
        dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                updateVisibility();
            }
        };
        adapter.registerDataSetObserver(dataObserver);

        this.focusView = focusView;
        this.container.addView(layoutContainer);

        this.anchorView = anchorView;
        // Runs once right away to position the popup, then on every layout pass of the anchor. The
        // anchor is kept in the listener so dismiss can unregister from the same view tree
        // observer.
        if (this.anchorView != null) {
            // Keeps the suggestions aligned with the anchor's horizontal position and width.
            this.layoutListener = new LayoutListenerBase() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];

                    int width = anchorView.getWidth();
                    anchorView.getLocationOnScreen(location);
                    int leftPosition = location[0];

                    ViewGroup.MarginLayoutParams params =
                            (ViewGroup.MarginLayoutParams) layoutContainer.getLayoutParams();
                    // Returns early while the container has no layout parameters yet.
                    if (params == null) return;
                    params.leftMargin = leftPosition;
                    params.width = width;
                    layoutContainer.setLayoutParams(params);
                }
            };
            this.layoutListener.onGlobalLayout();
            this.layoutListener.view = anchorView;
            this.layoutListener.view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(this.layoutListener);
        }

        // Fades the popup in from transparent over 200 ms.
        layoutContainer.setAlpha(0f);
        layoutContainer.animate()
                .alpha(1f)
                .setDuration(200L)
                .start();

        // The grid is set up only when the feature is on; otherwise favoriteGrid stays null and
        // updateVisibility changes nothing.
        if (((MainBrowserController) this.popupPolicy).isFeatureEnabled()) {
            FavoriteGridView grid = layoutContainer.findViewById(R.id.grid);
            grid.setVisibleOnly(false);
            FavoriteGridAdapter favAdapter =
                    new FavoriteGridAdapter(AppServices.getFavoriteManager().getRootFolder());
            grid.setAdapter(favAdapter);
            grid.setListener(new FavoriteGridListener(this));
            this.favoriteGrid = grid;
        }

        updateVisibility();
    }

    public void refreshSource() {
        SearchEngineManager mgr = SearchEngineManager.instance;
        // Re-applies the 15-item cap and swaps the provider only when the engine's manager has
        // changed, cancelling the old one first; the same manager is left as is.
        adapter.setMaxItems(15);
        // Swap in the current engine's suggestion manager, cancelling the old one.
        NativeSuggestionManager manager = mgr.getSuggestionManager();
        NativeSuggestionManager current = suggestionSource.provider;
        if (current != manager) {
            current.cancel();
            suggestionSource.provider = manager;
        }
    }

    public void dismiss() {
        // The controller is destroyed first, then the layout listener is removed and nulled so a
        // second dismiss skips it.
        suggestionSource.destroy();
        if (layoutListener != null) {
            layoutListener.view.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        try {
            adapter.unregisterDataSetObserver(dataObserver);
        } catch (IllegalStateException ignored) {
            // Already unregistered by an earlier dismiss.
        }
        isShowing = false;
    }


    /**
     * Acts only when a favorites grid exists. An empty list shows the grid and removes the empty
     * view's click handler; a non-empty list shows the suggestions and restores the handler that
     * clears focus.
     */
    public final void updateVisibility() {
        boolean listEmpty = adapter.isEmpty();
        if (listEmpty) {
            boolean visible = favoriteGrid != null  ? true : false;
            if (visible) {
                favoriteGrid.setVisibility(View.VISIBLE);
                suggestionList.setVisibility(View.GONE);
                emptyView.setOnClickListener(null);
            }
        } else {
            boolean visible = favoriteGrid != null  ? true : false;
            if (visible) {
                favoriteGrid.setVisibility(View.GONE);
                suggestionList.setVisibility(View.VISIBLE);
                emptyView.setOnClickListener(v -> {
                    View current = this.focusView;
                    if (current != null) {
                        current.clearFocus();
                    }
                });
            }
        }
    }
}
