package unnamed;

import android.graphics.Point;
import android.view.View;

import com.opera.android.utilities.JpegUtils;
import com.opera.mini.nativc.R;

import java.io.File;

/**
 * Answers a tap on an image size row: closes the dialog and attaches the image as it is, or scaled
 * so that its longer side is the chosen size.
 */
public class SizeClickListener implements View.OnClickListener {
    public final FileBrowserFragment browser;
    public final AlertDialogBuilder dialog;
    public final JpegUtils.ExifInfo info;
    public final File file;
    public final String name;
    public final byte[] bytes;
    public final int quality;

    public SizeClickListener(FileBrowserFragment browser, AlertDialogBuilder dialog,
            JpegUtils.ExifInfo info, File file, String name, byte[] bytes, int quality) {
        this.browser = browser;
        this.dialog = dialog;
        this.info = info;
        this.file = file;
        this.name = name;
        this.bytes = bytes;
        this.quality = quality;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The row's tag is its label, which names one of the three longest-side targets that
        // processPhoto offers.
        int labelResId = (Integer) v.getTag();
        if (labelResId == R.string.image_size_original) {
            browser.attachFile(file, name, bytes);
            return;
        }
        int target;
        if (labelResId == R.string.image_size_small) {
            target = 320;
        } else if (labelResId == R.string.image_size_medium) {
            target = 640;
        } else {
            target = 1632;
        }
        Point size = new Point(info.width, info.height);
        JpegUtils.clampToMaxSize(size, target);
        browser.resizeAndSave(bytes, quality, info.orientation, size.x, size.y, name);
    }
}
