/*
 * Wraps a bitmap as a memory-cache value whose size is its byte count.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapSizeItem implements MemoryCacheManager.Value {

	public final Bitmap bitmap;

	public BitmapSizeItem(Bitmap bitmap, BitmapCache eventManager) {
		this.bitmap = bitmap;
	}
	
	/**
	 * Entries never expire on their own, so only size-based eviction can remove them.
	 */
	@Override
	public boolean isExpired() {
		return false;
	}

	@Override
	public int getSize() {
		return BitmapUtil.getByteCount(bitmap);
	}

}
