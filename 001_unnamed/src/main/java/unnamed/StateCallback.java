package unnamed;

/**
 * Hears the stages of a request: start, progress in percent, then one of cancel, complete or
 * error.
 */
public abstract class StateCallback {
    public abstract void onStart();

    public abstract void onProgress(int percent);

    public abstract void onCancel();

    public abstract void onComplete();

    public abstract void onError();
}
