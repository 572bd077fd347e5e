/*
 * Converts StatFs block counts to bytes, using the long getters on API 18 and later and widening
 * the int getters to long on earlier versions.
 */
package unnamed;

import android.os.Build;
import android.os.StatFs;

public class StatFsUtils {
    /**
     * Free bytes after setting aside reservedBlocks blocks; can go negative if more are reserved
     * than are free.
     */
    public static long freeBytesMinus(StatFs statFs, long reservedBlocks) {
        // Example: 500 free blocks minus 100 reserved, at 4,096 bytes per block, gives 1,638,400
        // bytes.
        long blocks = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getAvailableBlocksLong() : (long)statFs.getAvailableBlocks()) - reservedBlocks;
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() : (long)statFs.getBlockSize()) * blocks;
    }

    public static long totalBytes(StatFs statFs) {
        // Block size times block count; for example, 4,096 × 1,000,000 = 4,096,000,000 bytes.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockSizeLong() : (long)statFs.getBlockSize()) * (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? statFs.getBlockCountLong() : (long)statFs.getBlockCount());
    }
}
