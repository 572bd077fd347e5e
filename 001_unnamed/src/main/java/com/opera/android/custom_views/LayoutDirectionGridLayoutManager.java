/*
 * A GridLayoutManager tied to one RecyclerView. Its layout direction comes from
 * DeviceUtils.getViewColumns on that view, it lays out at least a set amount of extra space, and
 * scrollToPosition aligns the item with the start edge.
 */
package com.opera.android.custom_views;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DeviceUtils;

public class LayoutDirectionGridLayoutManager extends GridLayoutManager {

	public final RecyclerView recyclerView;
	public final int extraLayoutSpace;

	public LayoutDirectionGridLayoutManager(RecyclerView recyclerView, int spanCount, int orientation,
	                                        int extraLayoutSpace) {
		super(recyclerView.getContext(), spanCount, orientation, false);
		this.recyclerView = recyclerView;
		this.extraLayoutSpace = extraLayoutSpace;
	}

	@Override
	public int getExtraLayoutSpace(RecyclerView.State state) {
		// The larger of the default and the configured space is used: with 0 and 300, the result
		// is 300.
		return Math.max(super.getExtraLayoutSpace(state), extraLayoutSpace);
	}

	@Override
	public int getLayoutDirection() {
		return DeviceUtils.getViewColumns(recyclerView);
	}

	@Override
	public void scrollToPosition(int position) {
		scrollToPositionWithOffset(position, 0);
	}
}
