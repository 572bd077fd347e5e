/*
 * Delayed task whose run prepares the uploader, logs the start, then asks the callback to begin
 * uploading, in that fixed order.
 */
package unnamed;

public final class DelayedUploadRunnable extends MeasurementDelayedTask {
    public final Uploader uploader;
    public final Service2 uploadCallback;

    public DelayedUploadRunnable(Uploader uploader, TaskHost handler, Service2 uploadCallback) {
        super(handler);
        this.uploader = uploader;
        this.uploadCallback = uploadCallback;
    }

    @Override
    public final void onRun() {
        uploader.prepare();
        uploader.getLog().info.write("Starting upload from DelayedRunnable");
        uploadCallback.startUpload();
    }
}
