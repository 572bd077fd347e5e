/*
 * On animation start, makes the owner and guest name labels of a ConnectedView visible.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.opera.android.androidnearby.customviews.ConnectedView;

public class ConnectedAnimationListener extends AnimatorListenerAdapter {
	public final ConnectedView view;

	public ConnectedAnimationListener(ConnectedView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// The superclass hook runs first, and then both labels are shown before any frame is
		// drawn.
		super.onAnimationStart(animation);
		view.ownerName.setVisibility(View.VISIBLE);
		view.guestName.setVisibility(View.VISIBLE);
	}
}
