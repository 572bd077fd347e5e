/*
 * Offers a prompt to uninstall an older app package and records declines in data-migration
 * preferences, so the prompt is postponed by growing delays. showRemoveOldClientDialog checks
 * eligibility and the stored next-show time, then shows a non-cancelable dialog. That dialog's
 * single click listener either posts an uninstall activity request or records a postponement.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.opera.android.StartActivityIntentOperation;
import com.opera.mini.nativc.R;

import java.util.concurrent.TimeUnit;

public class HousekeepingDialogs {

	public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

	/**
	 * Postponement delays indexed by how many times the user has already declined: 3 days after
	 * the first decline, 7 after the second.
	 */
	public static final long[] POSTPONE_DELAYS = {3 * ONE_DAY_MILLIS, 7 * ONE_DAY_MILLIS};

	public static final int POSTPONE_LIMIT = POSTPONE_DELAYS.length;

	public static SharedPreferences getPrefs() {
		return AppServices.getPreferences(PrefCategory.DATA_MIGRATION);
	}

	public static int getPostponeCount() {
		return getPrefs().getInt("housekeeping_postpone_count", 0);
	}

	public static boolean showRemoveOldClientDialog(final Activity activity) {
		// Counts 0 to 2 pass, so the dialog can be declined three times; a third decline raises
		// the count to 3 and it never shows again. A missing next date defaults to -1, which any
		// current time exceeds.
		boolean shouldShow = PackageUtils.isOperaMiniNativeOld()
				&& FeatureFlags.shouldShowConsent()
				&& getPostponeCount() <= POSTPONE_LIMIT
				&& System.currentTimeMillis() > getPrefs().getLong("housekeeping_next_date", -1);

		if (!shouldShow)
			return false;

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int button) {
				dialog.dismiss();
				if (button == DialogInterface.BUTTON_POSITIVE) {
					// Ask the system to uninstall the old app
					Uri packageUri = Uri.parse("package:com.opera.mini.nativc.android");
					Intent removeIntent = new Intent(Intent.ACTION_DELETE, packageUri);
					EventBus.post(new StartActivityIntentOperation(removeIntent, true));
				} else {
					int postponeCount = getPostponeCount();
					if (postponeCount < POSTPONE_LIMIT) {
						long delay = POSTPONE_DELAYS[postponeCount];
						long nextCheckDate = System.currentTimeMillis() + delay;
						getPrefs().edit().putLong("housekeeping_next_date", nextCheckDate)
								.apply();
					} else {
						// Reached on a decline when the count is already 2; the increment below
						// then lifts the count past the limit.
						getPrefs().edit().remove("housekeeping_next_date").apply();
					}
					getPrefs().edit().putInt("housekeeping_postpone_count", postponeCount + 1)
							.apply();
				}
			}
		};

		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(activity.getString(R.string.remove_old_client_dialog_title));
		builder.setMessage(R.string.remove_old_client_dialog_body);
		builder.setPositiveButton(R.string.remove_old_client_dialog_accept_button, dialogClickListener);
		builder.setNegativeButton(R.string.later_decline_button, dialogClickListener);
		builder.setCanceledOnTouchOutside(false);
		builder.setCancelable(false);
		builder.show();
		return true;
	}
}
