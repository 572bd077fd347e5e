package unnamed;

import android.os.Build;
import android.os.StatFs;

public class StatFsUtils {
    /**
     * Free bytes after setting aside l blocks; can go negative if l exceeds what is free.
     */
    public static long freeBytesMinus(StatFs statFs, long l) {
        // API 18 added the long getters; older releases use int ones.
        long blocks = (Build.VERSION.SDK_INT >= 18 ? statFs.getAvailableBlocksLong() : (long)statFs.getAvailableBlocks()) - l;
        return (Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() : (long)statFs.getBlockSize()) * blocks;
    }

    public static long totalBytes(StatFs statFs) {
        return (Build.VERSION.SDK_INT >= 18 ? statFs.getBlockSizeLong() : (long)statFs.getBlockSize()) * (Build.VERSION.SDK_INT >= 18 ? statFs.getBlockCountLong() : (long)statFs.getBlockCount());
    }
}
