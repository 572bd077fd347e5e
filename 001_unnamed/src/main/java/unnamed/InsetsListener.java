/*
 * Adjusts only the top window inset, using the value returned by the AppCompat delegate's h,
 * before applying insets to the decor view. When h returns the same top, the original insets
 * object is passed on instead of a copy.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class InsetsListener implements InsetsCallback {

	public final AppCompatDelegateImpl appCompat;

	public InsetsListener(AppCompatDelegateImpl appCompat) {
		this.appCompat = appCompat;
	}

	@Override
	public InsetsCompat applyInsets(View decorView, InsetsCompat insets) {
		int top = insets.getTop();
		int adjustedTop = appCompat.h(top);
		InsetsCompat result;
		if (top != adjustedTop) {
			int left = insets.getLeft();
			int right = insets.getRight();
			int bottom = insets.getBottom();
			result = insets.replace(left, adjustedTop, right, bottom);
		} else {
			result = insets;
		}

		return ViewInsetsHelper.applyWindowInsets(decorView, result);
	}
}
