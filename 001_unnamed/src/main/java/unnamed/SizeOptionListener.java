package unnamed;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.opera.android.utilities.JpegUtils;
import com.opera.mini.nativc.R;

/**
 * Fills the image size dialog: the original size, then one row for each target size that is
 * smaller than the image.
 */
public class SizeOptionListener implements AlertDialogBuilder.DialogContentCallback {
    public final FileBrowserFragment browser;
    public final int[] sizes;
    public final int maxSize;
    public final JpegUtils.ExifInfo info;
    public final int[] ids;
    public final View.OnClickListener onClickListener;

    public SizeOptionListener(FileBrowserFragment browser, int[] sizes, int maxSize,
            JpegUtils.ExifInfo info, int[] ids, View.OnClickListener onClickListener) {
        this.browser = browser;
        this.sizes = sizes;
        this.maxSize = maxSize;
        this.info = info;
        this.ids = ids;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreateContent(AlertDialogBuilder builder, LayoutInflater inflater,
            ViewGroup container) {
        LinearLayout rows = new LinearLayout(container.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        container.addView(rows);
        browser.addSizeOption(inflater, rows, R.string.image_size_original,
                new Point(info.width, info.height), onClickListener);
        for (int i = 0; i < ids.length; i++) {
            if (sizes[i] >= maxSize) {
                continue;
            }
            Point size = new Point(info.width, info.height);
            JpegUtils.clampToMaxSize(size, sizes[i]);
            browser.addSizeOption(inflater, rows, ids[i], size, onClickListener);
        }
    }
}
