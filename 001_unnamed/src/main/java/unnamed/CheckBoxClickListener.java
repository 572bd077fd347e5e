/*
 * Forwards a click on the row view to its check_box child through performClick.
 */
package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

public class CheckBoxClickListener implements View.OnClickListener {

	public CheckBoxClickListener(CheckBoxRow row) {
	}

	@Override
	public void onClick(View v) {
		v.findViewById(R.id.check_box).performClick();
	}
}
