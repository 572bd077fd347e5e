package unnamed;

/**
 * Waits for count results and then passes on whether all of them succeeded; a null delegate
 * is skipped.
 */
public class MultiResultCallback implements OnResultCallback<Boolean> {
    public int remaining;
    public boolean success = true;
    public final OnResultCallback<Boolean> delegate;

    public MultiResultCallback(int count, OnResultCallback<Boolean> delegate) {
        this.remaining = count;
        this.delegate = delegate;
    }

    @Override
    public void onResult(Boolean result) {
        if (remaining <= 0) {
            return;
        }
        success &= result != null && result;
        if (--remaining == 0 && delegate != null) {
            delegate.onResult(success);
        }
    }
}
