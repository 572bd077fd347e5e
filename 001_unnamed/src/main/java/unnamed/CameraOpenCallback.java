package unnamed;

import com.opera.android.custom_views.PhotoView;
import com.opera.android.utilities.CameraManager;

/**
 * Takes the camera that a switch opened: a view detached meanwhile releases it, otherwise the
 * preview moves to it and the overlay buttons follow its flash modes.
 */
public class CameraOpenCallback implements CameraManager.OpenCallback {
    public final PhotoView view;

    public CameraOpenCallback(PhotoView view) {
        this.view = view;
    }

    @Override
    public void onOpened(CameraManager cameraManager) {
        if (view.isDetached()) {
            CameraManager.release(cameraManager);
            return;
        }
        view.cameraManager = cameraManager;
        view.lastOrientation = -1;
        view.setOrientation(DeviceUtils.getRotationDegrees());
        if (!view.startPreview()) {
            view.detach();
            return;
        }
        PhotoView.refreshControls(view);
    }

    @Override
    public void onOpenFailed() {
        view.detach();
    }
}
