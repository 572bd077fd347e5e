/*
 * Each time the comment editor reports a change, refreshes the activity's page actions and then
 * its toolbar.
 */
package unnamed;

import com.opera.android.OperaMainActivity;
import com.opera.android.bar.EditCommentLayout;

public class EditCommentActivityListener implements EditCommentLayout.ChangeListener {

	public final OperaMainActivity activity;

	public EditCommentActivityListener(OperaMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.updatePageActions();
        activity.updateToolbar();
	}
}
