package unnamed;

/**
 * Waits for count results and then passes on whether all of them succeeded; a null delegate
 * is skipped.
 */
public class MultiResultCallback implements ResultCallback9<Boolean> {
    public int remaining;
    public boolean success = true;
    public final ResultCallback9<Boolean> delegate;

    public MultiResultCallback(int count, ResultCallback9<Boolean> delegate) {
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
