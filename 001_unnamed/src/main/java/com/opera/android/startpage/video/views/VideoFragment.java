/*
 * Keeps the activity's requested orientation in step with the fragment's lifecycle and a lock
 * flag. onAttach records the activity's orientation, onStart and onStop flip started, and
 * onFlagChanged sets orientationLocked. Each of these then calls updateOrientation, which picks
 * unspecified when locked, portrait while started, and the recorded orientation otherwise. Attach
 * and detach are also announced on the EventBus, and a DestroyViewListener is told before the view
 * is torn down.
 */
package com.opera.android.startpage.video.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import unnamed.BaseFragment;
import unnamed.EventBus;
import unnamed.FragmentVisibilityController;
import unnamed.VideoFragmentController;

/**
 * Base fragment for video that requests portrait orientation while started,
 * unless the orientation has been unlocked.
 */
public abstract class VideoFragment extends BaseFragment
		implements VideoFragmentController.StateListener {

	public interface DestroyViewListener {

		void onDestroyView();
	}

	public boolean started;
	public boolean orientationLocked;
	public final FragmentVisibilityController orientationHelper =
			new FragmentVisibilityController();
	/**
	 * Orientation to restore after stop; it stays unspecified if onAttach finds no activity.
	 */
	public int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	public DestroyViewListener destroyListener;

	public VideoFragment() {
		orientationHelper.refreshVisibility();
	}

	@Override
	public void onFlagChanged(int flag, boolean value) {
		// The flag argument is not read: any flag change sets the lock straight from value.
		orientationLocked = value;
		updateOrientation();
	}

	public final void setOrientation(int orientation) {
		Activity activity = getActivity();
		// Covers calls made while the fragment has no activity, such as before attach or after
		// detach.
		if (activity == null) {
			return;
		}
		activity.setRequestedOrientation(orientation);
	}

	public final void updateOrientation() {
		if (orientationLocked) {
			// Leave the orientation control for the OS
			setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			if (started) {
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setOrientation(originalOrientation);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Activity activity = getActivity();
		if (activity != null) {
			originalOrientation = activity.getRequestedOrientation();
		}
		EventBus.post(new OnAttachStateChangedEvent(true, this));
	}

	@Override
	public void onDestroyView() {
		if (destroyListener != null) {
			destroyListener.onDestroyView();
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		EventBus.post(new OnAttachStateChangedEvent(false, this));
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();
		started = true;
		updateOrientation();
	}

	@Override
	public void onStop() {
		// started is cleared and the orientation restored before super.onStop, whereas onStart
		// sets started only after super.onStart.
		started = false;
		updateOrientation();
		super.onStop();
	}

	public static class OnAttachStateChangedEvent {

		public final boolean attached;

		public final Object fragment;

		private OnAttachStateChangedEvent(boolean attached, Object fragment) {
			this.attached = attached;
			this.fragment = fragment;
		}
	}
}
