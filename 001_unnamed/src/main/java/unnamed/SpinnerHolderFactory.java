/*
 * Shared factory that inflates the discover spinner layout into a pull spinner view holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public final class SpinnerHolderFactory implements ItemViewHolder.ViewHolderFactory {
	public static final SpinnerHolderFactory instance = new SpinnerHolderFactory();

	private SpinnerHolderFactory() {
	}

	@Override
	public final ItemViewHolder create(LayoutInflater inflator, ViewGroup parent) {
		// Passing false leaves the view unattached; the parent only supplies its layout
		// parameters.
		return new PullSpinnerViewHolder(inflator.inflate(R.layout.discover_spinner, parent, false));
	}
}
