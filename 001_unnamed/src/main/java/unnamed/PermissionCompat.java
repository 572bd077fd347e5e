/*
 * Static wrappers around Activity calls. Permission and transition helpers branch on the running
 * SDK level, while the rest call the Activity directly. On M and later, permission requests go to
 * the platform after an optional request-code check. Below M, the result is computed from
 * PackageManager and delivered later on the main thread, and only to activities that can receive
 * it. Below Lollipop the transition helpers do nothing, except finishAfterTransition, which
 * finishes at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.content.ContextCompat;

/**
 * <p>Compatibility helpers for {@link Activity}.</p>
 */

public class PermissionCompat extends ContextCompat {

	public static void noOp() {
	}

	/**
	 * Permissions and related methods.
	 */

	public interface RequestCodeValidator {
		void validateRequestPermissionsRequestCode(int permissionCode);
	}

	public interface PermissionResultCallback {
		void onRequestPermissionsResult(int requestCode, String[] permissions,
				int[] grantResults);
	}

	public static void finishAffinity(Activity activity) {
		activity.finishAffinity();
	}

	public static void startActivityForResult(Activity activity, Intent intent,
			int code, Bundle options) {
		activity.startActivityForResult(intent, code, options);
	}

	public static void startIntentSenderForResult(final Activity activity,
			IntentSender intent, int requestCode, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(intent, requestCode,
				fillInIntent, flagsMask, flagsValues, extraFlags, options);
	}

	public static void requestPermissions(final Activity activity,
			final String[] permissions, final int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// An activity implementing RequestCodeValidator can reject or check the code before
			// the platform request is made.
			if (activity instanceof RequestCodeValidator) {
				((RequestCodeValidator) activity)
						.validateRequestPermissionsRequestCode(requestCode);
			}
			activity.requestPermissions(permissions, requestCode);
		} else if (activity instanceof PermissionResultCallback) {
			// Below M nothing is shown to the user; the post makes the callback run after
			// requestPermissions returns, and each grantResults entry is checkPermission's answer,
			// e.g. two permissions with only the first held give PERMISSION_GRANTED then
			// PERMISSION_DENIED. Activities without PermissionResultCallback get no answer at all.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					final int[] grantResults = new int[permissions.length];

					PackageManager packageManager = activity
							.getPackageManager();
					String packageName = activity.getPackageName();

					final int permissionCount = permissions.length;
					for (int i = 0; i < permissionCount; i++) {
						grantResults[i] = packageManager.checkPermission(
								permissions[i], packageName);
					}

					((PermissionResultCallback) activity)
							.onRequestPermissionsResult(requestCode,
									permissions, grantResults);
				}
			});
		}
	}

	/**
	 * Below M there is no rationale API, so the answer is always false.
	 */
	public static boolean shouldShowRationale(Activity activity,
			String permission) {
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			result = activity.shouldShowRequestPermissionRationale(permission);
		}
		return result;
	}

	/**
	 * Transitions and scenes and related methods.
	 */

	/**
	 * Finishes this activity immediately on pre-Lollipop.
	 */
	public static void finishAfterTransition(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.finishAfterTransition();
		} else {
			activity.finish();
		}
	}

	/**
	 * Below Lollipop this and the following transition helpers are no-ops.
	 */
	public static void postponeEnterTransition(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.postponeEnterTransition();
		}
	}

	public static void clearEnterSharedElementCallback(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.setEnterSharedElementCallback(null);
		}
	}

	public static void clearExitSharedElementCallback(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.setExitSharedElementCallback(null);
		}
	}

	public static void startPostponedEnterTransition(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.startPostponedEnterTransition();
		}
	}
}
