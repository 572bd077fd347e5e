/*
 * Wraps one opened camera1 device: it picks preview and picture sizes, tracks the flash setting
 * and runs continuous autofocus. Camera calls run on one shared background thread, which receives
 * requests as numbered messages on workerHandler. Results come back as messages on resultHandler,
 * which runs on the main looper and calls the open callback or the picture callback. A static busy
 * flag marks that a camera is open or being opened: openCamera sets it, and only a failed open or
 * release clears it. Focus state is guarded by the manager's own lock, which release also uses to
 * wait for the camera thread.
 */
package com.opera.android.utilities;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import unnamed.AbstractListener;
import unnamed.AppServices;
import unnamed.BuilderUtil;
import unnamed.DeviceUtils;
import unnamed.ErrorConverter;
import unnamed.EventBus;
import unnamed.MainThreadUtils;
import unnamed.PrefCategory;
import unnamed.TaskRunner;

/**
 * Camera manager for taking photos using the camera1 API.
 */
public class CameraManager {
    /**
     * Preference key for the last chosen camera id, written by open when asked to.
     */
    private static final String PREFKEY_CAM_ID = "camera id";

    public static final SharedPreferences preferences = AppServices.getPreferences(PrefCategory.CAMERA);

    /**
     * Picture resolution limit (as minimum side length).
     */
    private static final int EXPERIMENT_RESOLUTION_LIMIT = 1200;
    /**
     * Milliseconds between a finished autofocus round and the next one.
     */
    private static final int FOCUS_DEBOUNCE_DELAY = 2000;

    /**
     * Tolerance used when comparing the aspect ratios of preview sizes.
     */
    private static final float PICTURE_TO_PREVIEW_ASPECT_TOLERANCE = .01f;

    /**
     * Used to schedule pending autofocus actions.
     */
    public class FocusTask extends AsyncTask<Void, Void, Void>
            implements Runnable {

        FocusTask() {
        }

        /**
         * Schedules this task for later execution.
         */
        public void schedule() {
            // The task is first posted as a Runnable on the main thread; when it runs, it starts
            // itself as an AsyncTask whose background step calls focusNow.
            MainThreadUtils.postDelayed(this, FOCUS_DEBOUNCE_DELAY);
        }

        public void cancelScheduled() {
            MainThreadUtils.mainHandler.removeCallbacks(this);
            // Both steps are needed: removing the callback stops a task that is still waiting, and
            // cancel stops one that has already started.
            cancel(true);
        }

        @Override
        public Void doInBackground(Void... params) {
            triggerAutoFocus(CameraManager.this);
            return null;
        }

        @Override
        public void run() {
            TaskRunner.execute(this, new Void[0]);
        }
    }

    public interface OpenCallback {
        /**
         * Called on the main thread when opening succeeded.
         */
        void onOpened(CameraManager manager);

        /**
         * Called on the main thread if opening failed.
         */
        void onOpenFailed();
    }

    public interface JpegCallback {
        void onPictureReady(byte[] data, int jpegQuality);
    }

    /**
     * Ordinals are stored in preferences, so reordering these values changes what stored settings
     * mean.
     */
    public enum FlashMode {Off, Auto, On}

    public class FlashController {
        public final String prefKey;
        public final List<FlashMode> supportedModes;
        public FlashMode mode;

        public FlashController() {
            mode = FlashMode.Off;
            // Reads the parameters of the outer manager's camera, so a controller can only be
            // built after camera and cameraId are assigned.
            List<String> supportedStr = camera.getParameters().getSupportedFlashModes();
            List<FlashMode> supported = new ArrayList<FlashMode>();
            // A camera that reports no flash modes still gets Off, so supportedModes is never
            // empty; more than one entry means the flash can actually be set.
            if (supportedStr == null || supportedStr.isEmpty()) {
                supported.add(FlashMode.Off);
            } else {
                if (supportedStr.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    supported.add(FlashMode.Off);
                }
                if (supportedStr.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    supported.add(FlashMode.Auto);
                }
                if (supportedStr.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    supported.add(FlashMode.On);
                }
            }
            this.supportedModes = supported;

            // One key per camera id; for example, camera 1 uses "flash mode 1".
            String prefKey = String.format("%s %d", "flash mode", cameraId);
            this.prefKey = prefKey;
            // The stored ordinal is loaded through setMode; since mode starts as Off, a stored Off
            // writes nothing back.
            setMode(FlashMode.values()[preferences.getInt(prefKey, FlashMode.Off.ordinal())]);
        }

        public void setMode(FlashMode value) {
            if (value == this.mode) {
                return;
            }

            this.mode = value;
            preferences.edit().putInt(prefKey, mode.ordinal()).apply();
        }

        public final String modeToString(FlashMode uiMode) {
            switch (uiMode) {
                case Off:
                    return Camera.Parameters.FLASH_MODE_OFF;
                case Auto:
                    return Camera.Parameters.FLASH_MODE_AUTO;
                case On:
                    return Camera.Parameters.FLASH_MODE_ON;
            }

            return null;
        }
    }

    // information

    public final int cameraId;
    public final boolean frontFacing;
    public final int sensorOrientation;
    /**
     * True when the display orientation is 90 or 270 degrees; set by setDisplayRotation and read
     * by adjustToPreviewAspect.
     */
    public boolean swapDimensions;

    public final Camera camera;
    /**
     * Cleared after onOpened has been called.
     */
    public OpenCallback openCallback;

    /**
     * True if currently capturing an image (between takePicture and
     * JPEG callback).
     */
    public volatile boolean capturing;

    /**
     * True while an autofocus request is in progress.
     */
    public boolean autoFocusing;
    /**
     * Non-null only while a follow-up focus round is scheduled; focusNow and cancelPendingFocus
     * set it back to null.
     */
    public FocusTask focusTask;
    public final CameraManager.FlashController flashController;

    public final Camera.AutoFocusCallback autoFocusCallback
            = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera c) {
            // Shares the manager lock with focusNow and cancelPendingFocus, so a cancel cannot
            // interleave with this check.
            synchronized (CameraManager.this) {
                // A cancel clears autoFocusing, so a result that arrives after cancelPendingFocus
                // is dropped instead of scheduling another round.
                if (!autoFocusing) {
                    return;
                }
                autoFocusing = false;
                // The success flag is ignored; every finished round schedules the next, which
                // gives continuous focus until it is cancelled.
                startAutoFocus();
            }
        }
    };

    /**
     * One thread is shared by all managers, so camera calls from different managers run one after
     * another in order.
     */
    public static final HandlerThread cameraThread = new HandlerThread("CamThread");

    static {
        // Must run before workerHandler below is built, because getLooper on an unstarted
        // HandlerThread returns null, and static initializers run in text order.
        cameraThread.start();
    }

    public static class WorkerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            CameraManager manager;
            boolean success;

            switch (msg.what) {
                case 1: // open
                    OpenCallback callback = (OpenCallback) msg.obj;
                    CameraManager opened = null;

                    try {
                        // Runs on the camera thread, so Camera.open and the size selection stay
                        // off the main thread.
                        opened = open(callback, msg.arg1, msg.arg2 != 0);
                    } catch (RuntimeException e) {
                    }

                    // A RuntimeException from open leaves opened null and is reported as a
                    // failure. The message carries the manager on success and the callback on
                    // failure, and arg1 tells the receiver which one it is.
                    success = opened != null;
                    resultHandler.obtainMessage(1001, success ? 1 : 0, 0,
                            success ? opened : callback).sendToTarget();
                    break;

                case 2: // start preview
                    manager = (CameraManager) msg.obj;
                    manager.camera.startPreview();
                    // Focus starts as soon as the preview is running.
                    manager.focusNow();
                    break;

                case 3: // stop preview
                    manager = (CameraManager) msg.obj;
                    // Pending focus is cancelled before the preview stops.
                    cancelFocus(manager);
                    manager.camera.stopPreview();
                    break;

                case 4: // release
                    manager = (CameraManager) msg.obj;
                    cancelFocus(manager);
                    manager.camera.stopPreview();
                    manager.camera.release();
                    // release waits on this same lock; notify wakes it once the camera has been
                    // released.
                    synchronized (manager) {
                        manager.notify();
                    }
                    break;

                case 5: // take picture
                    CameraManager.PhotoRequest request = (CameraManager.PhotoRequest) msg.obj;
                    // Only the JPEG callback is given; there is no shutter or raw callback.
                    request.manager.camera.takePicture(
                            null, null, request.pictureHandler);
                    break;
            }
            return false;
        }
    }

    public static final WorkerCallback workerCallback = new WorkerCallback();

    public static final Handler workerHandler
            = new Handler(cameraThread.getLooper(), workerCallback);

    public static final CameraManager.ResultCallback resultCallback
            = new CameraManager.ResultCallback();
    public static final Handler resultHandler
            = new Handler(Looper.getMainLooper(), resultCallback);

    public static final class PhotoRequest {
        /**
         * Each request has its own callback object, so the picture data ends up on the request
         * that asked for it.
         */
        public final PictureHandler pictureHandler = new PictureHandler();
        public final JpegCallback callback;
        public final boolean flashEnabled;

        public final CameraManager manager;

        public byte[] jpegData;
        public int jpegQuality;

        public PhotoRequest(JpegCallback callback, CameraManager manager) {
            this.manager = manager;
            this.callback = callback;
            manager.capturing = true;
            // The flash is set only when more than one mode is supported; a camera that lists only
            // Off gets no parameter change.
            flashEnabled = manager.flashController.supportedModes.size() > 1;
            if (flashEnabled) {
                CameraManager.FlashController controller = manager.flashController;
                Camera.Parameters params = manager.camera.getParameters();
                // The chosen mode is applied only for this capture; the picture callback sets the
                // flash back to Off.
                params.setFlashMode(controller.modeToString(controller.mode));
                manager.camera.setParameters(params);
            }
        }

        /**
         * Delivers the picture data to the callback.
         */
        public void deliverPicture() {
            MainThreadUtils.initialize();
            callback.onPictureReady(jpegData, jpegQuality);
        }

        public final class PictureHandler implements Camera.PictureCallback {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                PhotoRequest request = PhotoRequest.this;
                request.jpegData = data;
                // The JPEG quality is read from the parameters at the moment the picture arrives.
                request.jpegQuality = camera.getParameters().getJpegQuality();
                if (request.flashEnabled) {
                    CameraManager.FlashController controller = request.manager.flashController;
                    Camera.Parameters params = request.manager.camera.getParameters();
                    // The flash is set back to Off after every capture, whatever mode was chosen.
                    params.setFlashMode(controller.modeToString(
                            CameraManager.FlashMode.Off));
                    request.manager.camera.setParameters(params);
                }
                // capturing is cleared before the result is posted, still on the camera callback
                // thread.
                request.manager.capturing = false;
                // Delivery moves to the main looper through resultHandler.
                resultHandler.obtainMessage(1002, request).sendToTarget();
            }
        }
    }

    public static final class ResultCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // arg1 tells which type msg.obj has: a manager on success, the callback on
                    // failure.
                    boolean success = msg.arg1 != 0;
                    if (success) {
                        onOpenSuccess((CameraManager) msg.obj);
                    } else {
                        notifyOpenFailed((OpenCallback) msg.obj);
                    }
                    break;

                case 1002:
                    ((CameraManager.PhotoRequest) msg.obj).deliverPicture();
                    break;
            }
            return false;
        }
    }


    /* CameraManager methods */

    public CameraManager(OpenCallback callback, int cameraId,
                         boolean frontFacing, int sensorOrientation) {
        // Opened outside the try below, so a failed open leaves nothing to release.
        this.camera = Camera.open(cameraId);
        if (this.camera == null) {
            throw new RuntimeException("Camera.open returned null");
        }
        try {
        this.openCallback = callback;
        this.cameraId = cameraId;
        this.frontFacing = frontFacing;
        this.sensorOrientation = sensorOrientation;
        // Uses frontFacing and sensorOrientation, so those must be assigned first.
        setDisplayRotation(DeviceUtils.getRotationDegrees());

        int width = DeviceUtils.getScreenWidth();
        int height = DeviceUtils.getScreenHeight();
        // Screen dimensions are put in portrait order so they can be compared with sizes that are
        // turned the same way.
        if (width > height) {
            int h = height;
            height = width;
            width = h;
        }
        float targetAspect = width / (float) height;
        // For example, a 1080x1920 screen gives an aspect of 0.5625 and an area of 2073600.
        int targetArea = width * height;

        // Pick the preview size closest to the screen in aspect ratio and area
        // (with width < height).

        Camera.Parameters params = this.camera.getParameters();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        sortPreviewSizes(previewSizes);

        // The search starts from the smallest size, whose distance in area is the first bar to
        // beat. minAspectDiff starts at the maximum, so the first size that passes the area filter
        // cannot fail the aspect test.
        Camera.Size preview = previewSizes.get(0);
        float minAspectDiff = Float.MAX_VALUE;

        for (Camera.Size size : previewSizes) {
            int sizeWidth = size.width;
            int sizeHeight = size.height;
            if (sizeWidth > sizeHeight) {
                int tmp = sizeWidth;
                sizeWidth = sizeHeight;
                sizeHeight = tmp;
            }

            // Skip sizes that are too small, too far off in aspect ratio or
            // further away from the screen area.

            float aspect = sizeWidth / (float) sizeHeight;
            float aspectDiff = Math.abs(targetAspect - aspect);
            int area = sizeWidth * sizeHeight;

            // Sizes under a quarter of the screen area are skipped: with 2073600, 640x480 (4 *
            // 307200 = 1228800) is skipped, while 1280x720 is kept.
            if ((4 * area) < targetArea) {
                continue;
            }
            // A size may be up to 0.01 worse in aspect than the best so far and still win on area.
            // Trace for the 1080x1920 screen: 720x1280 wins (diff 0, closer area than the smallest
            // size), then 1080x1920 wins (diff 0, area diff 0); 1080x1440 has diff 0.1875 and is
            // skipped.
            if (aspectDiff - PICTURE_TO_PREVIEW_ASPECT_TOLERANCE > minAspectDiff) {
                continue;
            }
            // A tie in area distance goes to the later, larger size, because only strictly farther
            // sizes are skipped.
            if (Math.abs(area - targetArea) > Math.abs(preview.width * preview.height - targetArea)) {
                continue;
            }

            preview = size;
            minAspectDiff = aspectDiff;
        }

        params.setPreviewSize(preview.width, preview.height);
        this.camera.setParameters(params);

        params = this.camera.getParameters();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        sortPreviewSizes(pictureSizes);

        // The list is now sorted by shorter side, then longer side, in ascending order.
        Camera.Size result = pictureSizes.get(0);
        int minDim;
        int pictureTier = minDimension(result);

        // Walk the sizes tier by tier (sizes sharing the same minimum side length)
        // until the resolution limit is reached.
        ListIterator<Camera.Size> it = pictureSizes.listIterator();
        // Trace with sorted shorter sides 480, 720, 1080, 1200, 1536. The first pass reads
        // 480x640, and the inner loop moves on to 720x1280, which becomes the result with tier
        // 720. Next, 1080 becomes the tier. Then 1200x1600 meets the 1200 limit and is taken. If
        // no size reaches the limit, the last size read, which is the largest, is used.
        while (it.hasNext()) {
            result = it.next();
            minDim = minDimension(result);

            // Fast-forward over the remaining elements of the current tier.
            Camera.Size size = null;
            // On the first pass this also moves past the element just read, since its shorter side
            // equals the starting tier.
            while (minDim == pictureTier && it.hasNext()) {
                size = it.next();
                minDim = minDimension(size);
            }

            // The last size seen while walking the tier is taken, also at the end of the list.
            if (size != null) {
                result = size;
            }

            if (minDim >= EXPERIMENT_RESOLUTION_LIMIT) {
                break;
            }
            pictureTier = minDim;
        }

        params.setPictureSize(result.width, result.height);
        this.camera.setParameters(params);

        // Built last, because its constructor reads the camera's parameters and the cameraId
        // field.
        this.flashController = new CameraManager.FlashController();
        } catch (RuntimeException e) {
            // Any failure after opening releases the camera before the exception is rethrown, so a
            // half-built manager never keeps the device.
            this.camera.release();
            throw e;
        }
    }

    public static int minDimension(Camera.Size size) {
        return Math.min(size.width, size.height);
    }

    /**
     * Creates a manager for the given camera on the calling thread.
     *
     * @param updatePref True if this id shall be stored as the user's preferred camera id.
     */
    public static CameraManager open(OpenCallback callback, int id, boolean updatePref) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        CameraManager manager = new CameraManager(callback, id,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, info.orientation);
        if (updatePref) {
            // Stored only after construction succeeded, so a camera that fails to open is not
            // saved as the preferred one.
            BuilderUtil.putIntPref(preferences, PREFKEY_CAM_ID, id);
        }
        return manager;
    }

    /**
     * Sorts (in-place) a list of preview sizes from smallest to largest.
     */
    public static List<Camera.Size> sortPreviewSizes(List<Camera.Size> sizes) {
        // Orders by shorter side, then longer side: 640x480 comes before 720x480, and 1280x720 and
        // 720x1280 compare equal.
        Collections.sort(sizes, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Camera.Size a = (Camera.Size) o1;
                Camera.Size b = (Camera.Size) o2;
                int minDimA = Math.min(a.width, a.height);
                int minDimB = Math.min(b.width, b.height);
                if (minDimA == minDimB) {
                    int maxDimA = Math.max(a.width, a.height);
                    int maxDimB = Math.max(b.width, b.height);
                    if (maxDimA > maxDimB) {
                        return 1;
                    } else if (maxDimA >= maxDimB) {
                        return 0;
                    }
                } else {
                    if (minDimA > minDimB) {
                        return 1;
                    }
                }
                return -1;
            }
        });
        return sizes;
    }

    public static void notifyOpenFailed(OpenCallback openCallback) {
        // Called on the main looper from ResultCallback; clearing busy at the end lets another
        // open start.
        MainThreadUtils.initialize();
        openCallback.onOpenFailed();
        EventBus.post(new FailedToObtainEvent());
        busy = false;
    }

    /**
     * Triggers autofocus.
     */
    public static void triggerAutoFocus(CameraManager manager) {
        // Called from the FocusTask's background step, not on the camera thread.
        manager.focusNow();
    }

    public static void runWithCameraPermission(final Runnable action) {
        AppServices.getPermissionManager().requestPermission("android.permission.CAMERA", new AbstractListener() {
            @Override
            public void onResult(boolean granted) {
                // Nothing happens here when the permission is denied.
                if (granted) {
                    action.run();
                }
            }
        }, R.string.missing_camera_permission);
    }

    /**
     * Opens the preferred camera, or the back facing one if none is stored.
     */
    public static void openDefaultCamera(OpenCallback callback) {
        int defaultId = -1;
        if (hasCamera()) {
            defaultId = preferences.getInt(CameraManager.PREFKEY_CAM_ID, -1);
            // A negative stored value means no camera was stored, so this falls back to the back
            // camera, which may itself be -1.
            if (defaultId < 0) {
                defaultId = findBackCameraId();
            }
        }

        // Whatever id is found is saved again as the preferred one.
        openCamera(callback, defaultId, true);
    }

    /**
     * @param updatePref True if this id shall be stored as the user's preferred camera id.
     */
    public static void openCamera(OpenCallback callback, int id, boolean updatePref) {
        // While another open or an opened camera holds busy, the request fails at once on the
        // calling thread, without posting FailedToObtainEvent and without changing busy.
        if (busy) {
            callback.onOpenFailed();
            return;
        } else if (id < 0) {
            callback.onOpenFailed();
            return;
        }

        // Set before posting, so a second call made before the open finishes is refused.
        busy = true;
        CameraManager.workerHandler.obtainMessage(1,
                id, updatePref ? 1 : 0, callback).sendToTarget();
    }

    /**
     * Cancels auto-focus and any pending focus task.
     */
    public static void cancelFocus(CameraManager manager) {
        manager.cancelPendingFocus();
    }

    public static void onOpenSuccess(CameraManager manager) {
        manager.notifyOpened();
    }

    /**
     * Releases the camera on the camera thread and waits until it is done.
     */
    public static void release(CameraManager manager) {
        // The lock is taken before posting and wait releases it, so the camera thread's notify
        // cannot happen before this thread is waiting.
        synchronized (manager) {
            workerHandler.obtainMessage(4, manager).sendToTarget();
            try {
                // Blocks the calling thread until the camera thread has stopped and released the
                // camera.
                manager.wait();
            } catch (InterruptedException e) {
            }
        }
        // Cleared only after the release has finished.
        busy = false;
    }

    /**
     * Shared across all managers: through openCamera, at most one camera is open or opening at a
     * time.
     */
    public static volatile boolean busy;

    /**
     * Starts the preview on the camera thread.
     */
    public void startPreview() {
        workerHandler.obtainMessage(2, this).sendToTarget();
    }

    public final synchronized void cancelPendingFocus() {
        // Cleared first, so a late autofocus callback is ignored; cancelAutoFocus is still called
        // when no round is running, and its RuntimeException is only logged.
        this.autoFocusing = false;
        try {
            this.camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            Log.e("CameraManager", e.getMessage(), e);
        }

        if (focusTask == null) {
            return;
        }
        this.focusTask.cancelScheduled();
        this.focusTask = null;
    }

    public final void notifyOpened() {
        MainThreadUtils.initialize();
        this.openCallback.onOpened(this);
        // Cleared so onOpened is delivered only once.
        this.openCallback = null;
    }

    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * Locates the back facing camera. If no back facing camera can be found, it
     * instead returns the first camera. If not even a single camera was found,
     * the return value is < 0.
     */
    public static int findBackCameraId() {
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            return -1;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; ++i) {
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return i;
                }
            } catch (RuntimeException e) {
                // A failing info query is reported and ends the search with -1, even if earlier
                // cameras were found.
                ErrorConverter.report(e);
                return -1;
            }
        }

        // None of the cameras faces back, so camera 0 is used.
        return 0;
    }

    public static boolean hasCamera() {
        return Camera.getNumberOfCameras() > 0;
    }

    public synchronized void setDisplayRotation(int degrees) {
        int orientation;
        if (frontFacing) {
            // Front camera; reverse rotation.
            orientation = (360 - (sensorOrientation + degrees) % 360) % 360;
        } else {
            // Back camera.
            orientation = (sensorOrientation - degrees + 360) % 360;
        }
        // The division binds first: 90 or 270 give an odd number of quarter turns and set the
        // flag, while 0 or 180 clear it.
        this.swapDimensions = (orientation / 90 & 1) != 0;
        this.camera.setDisplayOrientation(orientation);

        // For the front camera, picture rotation is sensor plus display, without the reversal used
        // for display orientation; for example, sensor 270 and display 0 give 270 while the
        // display orientation is 90.
        int rotation = frontFacing ? (sensorOrientation + degrees) % 360 : orientation;
        Camera.Parameters params = this.camera.getParameters();
        params.setRotation(rotation);
        this.camera.setParameters(params);
    }

    /**
     * Modifies {@code size} to have the aspect ratio of the current preview if the two
     * differ by more than {@code toleranceDelta}.
     *
     * @param toleranceDelta the greatest allowed difference between the aspect ratio of {@code size}
     *                       and the current one where the aspect ratio is allowed to remain intact
     */
    public void adjustToPreviewAspect(Point size, float toleranceDelta) {
        Camera.Size previewSize = this.camera.getParameters().getPreviewSize();
        int previewWidth = previewSize.width;
        int previewHeight = previewSize.height;
        // Width and height are swapped when swapDimensions is false; previewAspect is then
        // previewHeight over previewWidth.
        if (!this.swapDimensions) {
            int h = previewHeight;
            previewHeight = previewWidth;
            previewWidth = h;
        }

        float previewAspect = previewHeight / (float) previewWidth;
        float desiredAspect = size.x / (float) size.y;
        // For example, preview 1920x1080 with swapDimensions true gives 1080/1920 = 0.5625. A
        // 1080x1080 size has aspect 1.0, so with a small tolerance it differs by too much. The
        // preview aspect is lower, so x becomes 1080 * 1080 / 1920 = 607 with integer division.
        if (Math.abs(previewAspect - desiredAspect) > toleranceDelta) {
            if (previewAspect > desiredAspect) {
                // Adjust the height, keeping the width.
                size.y = size.x * previewWidth / previewHeight;
            } else {
                // Adjust the width, keeping the height.
                size.x = size.y * previewHeight / previewWidth;
            }
        }
    }

    public final synchronized void startAutoFocus() {
        // Does nothing once busy has been cleared, for example after release.
        if (!busy) {
            return;
        }
        this.focusTask = new FocusTask();
        this.focusTask.schedule();
    }

    public final synchronized void focusNow() {
        // Cleared first, since this call is either the scheduled task running or replaces it.
        this.focusTask = null;
        // Skipped while a round is already running, so rounds never overlap.
        if (!busy || this.autoFocusing) {
            return;
        }

        String focusMode = this.camera.getParameters().getFocusMode();
        // Only the auto and macro focus modes are driven here; in any other mode nothing is
        // scheduled and the cycle stops.
        if (!focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)
                && !focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
            return;
        }

        try {
            // Set before the call so the callback sees the round as active; since the callback
            // takes the same lock, it cannot run until this method returns.
            this.autoFocusing = true;
            this.camera.autoFocus(autoFocusCallback);
        } catch (RuntimeException e) {
            this.autoFocusing = false;
            Log.e("CameraManager", e.getMessage(), e);
            // A failed start is retried after the debounce delay instead of ending the cycle.
            startAutoFocus();
        }
    }

    /**
     * Posted on the event bus each time an open fails through notifyOpenFailed.
     */
    public static class FailedToObtainEvent {
    }
}
