/*
 * A linear layout manager tied to one RecyclerView. Its layout direction comes from
 * DeviceUtils.getViewColumns on that view, and the extra layout space is passed on to
 * ExtraLayoutSpaceLinearLayoutManager.
 */
package com.opera.android.custom_views;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DeviceUtils;

public class LayoutDirectionLinearLayoutManager extends ExtraLayoutSpaceLinearLayoutManager {

	public final RecyclerView recyclerView;

	public LayoutDirectionLinearLayoutManager(RecyclerView recyclerView, int orientation, int extraLayoutSpace) {
		super(recyclerView.getContext(), orientation, extraLayoutSpace);
		this.recyclerView = recyclerView;
	}

	@Override
	public int getLayoutDirection() {
		return DeviceUtils.getViewColumns(recyclerView);
	}
}
