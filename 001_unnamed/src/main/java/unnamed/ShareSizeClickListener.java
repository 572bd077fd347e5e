/*
 * Handles a tap on one of the image-size choices. The tapped view's tag holds a string resource id
 * naming the size. If the fragment is still attached, the listener dismisses the dialog. It then
 * either attaches the original file as is or asks the fragment to resize and save the image with a
 * capped size and JPEG quality.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

import com.opera.android.utilities.JpegUtils;
import com.opera.mini.nativc.R;

import java.io.File;

public class ShareSizeClickListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final AlertDialogBuilder dialog;
    public final JpegUtils.ExifInfo sizeInfo;
    public final File file;
    public final String fileName;
    public final byte[] data;
    public final int quality;

    public ShareSizeClickListener(FileBrowserFragment fileBrowserFragment,
            AlertDialogBuilder alertDialogBuilder,
            JpegUtils.ExifInfo info,
            File file,
            String fileName,
            byte[] data,
            int quality) {
        fragment = fileBrowserFragment;
        dialog = alertDialogBuilder;
        sizeInfo = info;
        this.file = file;
        this.fileName = fileName;
        this.data = data;
        this.quality = quality;
    }

    @Override
    public void onClick(View view) {
        // True when the fragment is detached, not added or being removed. In that case the tap is
        // ignored and the dialog stays open.
        boolean toBig = fragment.isDetached() || !fragment.isAdded() || fragment.isRemoving();
        if (!toBig) {
            dialog.dismiss();
            // Starting quality for sizes that do not set their own. The final quality is min(this
            // value, this.quality): small with this.quality 90 gives 78, and large with 90 gives
            // 90.
            int quality = 96;
            Point size = new Point(sizeInfo.width, sizeInfo.height);
            // The tag must be an Integer. Any id not listed returns without saving, after the
            // dialog is already dismissed.
            switch (((Integer) view.getTag()).intValue()) {
                case R.string.image_size_large:
                    // size is read again afterwards, so the clamp acts on the Point passed in.
                    JpegUtils.clampToMaxSize(size, 1632);
                    break;
                case R.string.image_size_medium:
                    JpegUtils.clampToMaxSize(size, 640);
                    break;
                case R.string.image_size_original:
                    // An orientation of 0 sends the original bytes unchanged. Any other
                    // orientation is re-encoded at full size with quality 100, still capped by
                    // this.quality.
                    if (sizeInfo.orientation == 0) {
                        fragment.attachFile(file, fileName, data);
                        return;
                    }
                    quality = 100;
                    break;
                case R.string.image_size_small:
                    JpegUtils.clampToMaxSize(size, 320);
                    quality = 78;
                    break;
                default:
                    return;
            }
            fragment.resizeAndSave(data, Math.min(quality, this.quality), sizeInfo.orientation, size.x, size.y, fileName);
        }
    }
}
