/*
 * StateCallback that forwards each state event to an optional delegate, while onProgress and
 * onComplete first record the owner's current step in its progress tracker. The delegate is read
 * and called under one lock, so setDelegate waits for any dispatch in progress and a swap never
 * lands in the middle of a call. Events that arrive while no delegate is set are dropped after any
 * step recording.
 */
package unnamed;

public final class StepRecordingStateCallback extends StateCallback {
    /**
     * Guards delegate and stays held for the whole delegate call.
     */
    public final Object lock = new Object();
    public StateCallback delegate;
    public final RequestState owner;

    public StepRecordingStateCallback(RequestState requestState) {
        this.owner = requestState;
    }

    private void dispatchProgress(int percent) {
        synchronized (this.lock) {
            StateCallback callback = this.delegate;
            if (callback != null) {
                callback.onProgress(percent);
            }
        }
    }

    private final void storeDelegate(StateCallback callback) {
        synchronized (this.lock) {
            this.delegate = callback;
        }
    }

    private void dispatchStart() {
        synchronized (this.lock) {
            StateCallback callback = this.delegate;
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    private void dispatchCancel() {
        synchronized (this.lock) {
            StateCallback callback = this.delegate;
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    private void dispatchComplete() {
        synchronized (this.lock) {
            StateCallback callback = this.delegate;
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    private void dispatchError() {
        synchronized (this.lock) {
            StateCallback callback = this.delegate;
            if (callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void onStart() {
        dispatchStart();
    }

    @Override
    public final void onProgress(int percent) {
        RequestState owner = this.owner;
        // The step is recorded before dispatch and whether or not a delegate is set, so steps are
        // tracked even with no listener.
        owner.progressTracker.record(owner.currentStep());
        dispatchProgress(percent);
    }

    public final void setDelegate(StateCallback callback) {
        storeDelegate(callback);
    }

    @Override
    public void onCancel() {
        dispatchCancel();
    }

    @Override
    public final void onComplete() {
        RequestState owner = this.owner;
        owner.progressTracker.record(owner.currentStep());
        dispatchComplete();
    }

    @Override
    public void onError() {
        dispatchError();
    }
}
