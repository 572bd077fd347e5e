/*
 * Start page recycler view that hides the active video player's controls after a delay on each
 * touch down, before normal interception runs. It reaches the players through the registered
 * listener, which must be a TheaterTouchHandler. The result always comes from super, so this view
 * adds no interception of its own.
 */
package com.opera.android.startpage.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

import unnamed.TheaterTouchHandler;
import unnamed.VideoPlayerEntry;
import unnamed.VideoPlayerRegistry;

public class VideoTheaterRecyclerView extends StartPageRecyclerView {

	public interface TheaterTouchListener {}

	public TheaterTouchListener listener;

	public VideoTheaterRecyclerView(Context context) {
		super(context);
	}

	public VideoTheaterRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

	public VideoTheaterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addListener(TheaterTouchListener value) {
		// Replaces any earlier listener; only one is kept.
		listener = value;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) {
					VideoPlayerRegistry registry = ((TheaterTouchHandler) listener).theater.players;
					String activeKey = registry.activeKey;
					if (activeKey != null) {
						VideoPlayerEntry entry = registry.entries.get(activeKey);
						if (entry.controlsShown) {
							entry.hideControlsDelayed(800);
						}
					}
				}
				break;
		}
		return super.onInterceptTouchEvent(e);
	}
}
