/*
 * When a hide animation ends, finishes the container's pending transition for the stored view and
 * sets the fragment's current view to GONE.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentHideListener extends AnimatorListenerAdapter {
	public final ViewGroup container;
	public final View fragmentView;
	public final Fragment fragment;

	public FragmentHideListener(TransitionOp op, ViewGroup container, View fragmentView, Fragment fragment) {
		super();
		this.container = container;
		this.fragmentView = fragmentView;
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		this.container.endViewTransition(this.fragmentView);
		// Detaches itself so a reused animator does not call this listener again.
		animator.removeListener(this);
		// Uses the fragment's current view, which may be null, rather than the stored one.
		View fragmentView = this.fragment.getView();
		if (fragmentView != null) {
			fragmentView.setVisibility(View.GONE);
		}
	}
}
