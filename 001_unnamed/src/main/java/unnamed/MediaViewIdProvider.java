/*
 * Returns one fixed view id from the app's resources to MediaViewHolder.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class MediaViewIdProvider implements MediaViewHolder.ViewIdProvider {

	@Override
	public int getViewId() {
		return R.id.mobvista_media_view;
	}
}
