package unnamed;

import android.util.SparseArray;

/**
 * Names by size index for each numbered entry, as avatarResourceName reads them. The
 * first commit holds no entries for it, so the table starts empty.
 */
public final class AvatarTable {
    public static final SparseArray<String[]> table = new SparseArray<>();

    public static String avatarResourceName(int number, int size) {
        return "av" + number + "_" + AvatarTable.table.get(number)[size];
    }
}
