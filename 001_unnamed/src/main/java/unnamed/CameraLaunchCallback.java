package unnamed;

import com.opera.android.utilities.CameraManager;
import com.opera.android.utilities.JpegUtils;

import java.io.IOException;

/**
 * Takes a photo from the camera view into the file browser, which offers the size choices and
 * attaches the result; a photo whose EXIF data cannot be read is attached as it is.
 */
public class CameraLaunchCallback implements CameraManager.JpegCallback {
    public final FileBrowserFragment browser;

    public CameraLaunchCallback(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onPictureReady(byte[] data, int jpegQuality) {
        JpegUtils.ExifInfo info;
        try {
            info = JpegUtils.parseExif(data);
        } catch (IOException e) {
            browser.attachFile(null, null, data);
            return;
        }
        browser.processPhoto(null, null, data, info, jpegQuality);
    }
}
