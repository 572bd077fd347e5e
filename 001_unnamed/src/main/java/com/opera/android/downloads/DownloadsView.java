/*
 * Shows the downloads list as a RecyclerView with a vertical linear layout, plus an empty-state
 * view that an EmptyViewController toggles based on the adapter's item view types. onFinishInflate
 * builds both. Attaching and detaching register and unregister the controller's adapter observer.
 * An optional touch listener gets the first chance to intercept touches.
 */
package com.opera.android.downloads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import unnamed.DownloadsAdapter;
import unnamed.EmptyViewBuilder;
import unnamed.EmptyViewController;
import unnamed.AppViewUtils;

public class DownloadsView extends CoordinatorLayout {

    public DownloadsAdapter adapter;
    public RecyclerView recyclerView;

    public EmptyViewController emptyStateHelper;

    public View.OnTouchListener touchListener;

    public DownloadsView(Context context) {
        super(context);
    }

    public DownloadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Needs recyclerView, so it works only after onFinishInflate has run.
     */
    public void setDownloadsAdapter(DownloadsAdapter downloadsAdapter) {
        adapter = downloadsAdapter;
        recyclerView.setAdapter(downloadsAdapter);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EmptyViewController helper = emptyStateHelper;
        if (helper != null) {
            // dirty marks the observer as registered, so repeated attaches register it only once.
            // If no adapter is set yet, nothing is registered until a later attach. onChanged is
            // called either way to refresh the empty state now.
            if (helper.recyclerView.getAdapter() != null && !helper.dirty) {
                helper.dirty = true;
                helper.recyclerView.getAdapter().registerAdapterDataObserver(helper.observer);
            }
            helper.observer.onChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmptyViewController helper = emptyStateHelper;
        // Unregisters only what attach registered and clears dirty, so the next attach registers
        // again.
        if (helper != null && helper.recyclerView.getAdapter() != null && helper.dirty) {
            helper.dirty = false;
            helper.recyclerView.getAdapter().unregisterAdapterDataObserver(helper.observer);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.downloads_recycler_view);
        // Auto-measure is turned off for this layout manager, and its children are recycled when
        // the view detaches.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override public boolean isAutoMeasureEnabled() { return false; }
        };
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.download_header_height);
        View emptyView = EmptyViewBuilder.create(R.string.download_empty,
                R.string.glyph_download_list_empty).build((View) this);
        // A top margin equal to the header height keeps the empty view below the list header.
        AppViewUtils.setMargins(emptyView, 0, headerHeight, 0, 0);
        // The list counts as empty when every item has view type 1
        emptyStateHelper = new EmptyViewController(recyclerView, emptyView, () -> {
            DownloadsAdapter adapter = this.adapter;
            // With no adapter the list does not count as empty. With zero items the loop is
            // skipped and it does count as empty. View types [1, 1] give true; [1, 0] give false.
            if (adapter == null) return false;
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                if (adapter.getItemViewType(i) != 1) {
                    return false;
                }
            }
            return true;
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The touch listener gets the first say. When it returns true, the event is intercepted
        // without consulting CoordinatorLayout.
        return (touchListener != null && touchListener.onTouch(this, ev))
                || super.onInterceptTouchEvent(ev);
    }
}
