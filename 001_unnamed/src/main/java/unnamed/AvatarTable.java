package unnamed;

import android.util.SparseArray;

/**
 * Names by size index for each numbered entry, as DeviceUtils.avatarResourceName reads them. The
 * first commit holds no entries for it, so the table starts empty.
 */
public final class AvatarTable {
    public static final SparseArray<String[]> table = new SparseArray<>();
}
