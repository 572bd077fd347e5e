package unnamed;

import com.opera.android.toasts.Toast;

/** Helper class for {@link Toast}. */
public final class ToastHelper {
  /**
   * No-op; canShow always allows the toast.
   */
  public static void onDismiss(Toast.Callback callback) {
  }

  public static boolean canShow(Toast.Callback callback) {
    return true;
  }
}
