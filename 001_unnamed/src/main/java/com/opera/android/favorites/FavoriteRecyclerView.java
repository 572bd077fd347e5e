/*
 * RecyclerView that also reports flings and scroll-position changes to registered scroll
 * listeners, and says whether it can scroll up or down.
 */
package com.opera.android.favorites;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import unnamed.ScrollObservableListener;
import unnamed.ScrollObservable;
import unnamed.ScrollableView;

public class FavoriteRecyclerView extends RecyclerView implements ScrollableView, ScrollObservable {

	/**
	 * As a HashSet it keeps a listener added twice only once, and the order in which listeners are
	 * called is unspecified.
	 */
	public final Set<ScrollObservableListener> scrollListeners = new HashSet<ScrollObservableListener>();

	public FavoriteRecyclerView(Context context) {
		super(context);
		RectF r = new RectF();
	}

	public FavoriteRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		RectF r = new RectF();
	}

	public FavoriteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		RectF r = new RectF();
	}

	@Override
	public void removeListener(ScrollObservableListener listener) {
		scrollListeners.remove(listener);
	}

	@Override
	public void addListener(ScrollObservableListener listener) {
		scrollListeners.add(listener);
	}

	@Override
	public boolean canScrollUp() {
		// A negative direction checks for room toward the top of the content.
		return canScrollVertically(-1);
	}

	@Override
	public boolean canScrollDown() {
		return canScrollVertically(1);
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		// Listeners hear only about flings with a vertical component; the fling itself is still
		// handled by RecyclerView.
		if (velocityY != 0) {
			for (ScrollObservableListener scrollListener : scrollListeners) {
				scrollListener.onFling(velocityY);
			}
		}
		return super.fling(velocityX, velocityY);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Listeners are called only when the position actually moved.
		if (l != oldl || t != oldt) {
			for (ScrollObservableListener scrollListener : scrollListeners) {
				scrollListener.onParentScrolled(l, t, oldl, oldt);
			}
		}
	}
}
