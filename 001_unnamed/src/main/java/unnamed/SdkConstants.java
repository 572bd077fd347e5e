package unnamed;

import android.os.Build;

/**
 * Flags for the SDK level the app runs on.
 */
public interface SdkConstants {

    boolean SDK_27_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
