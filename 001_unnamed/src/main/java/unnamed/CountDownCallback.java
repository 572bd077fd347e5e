/*
 * Combines a fixed number of boolean results with logical AND and passes the combined value to the
 * delegate once the last expected result arrives.
 */
package unnamed;

public final class CountDownCallback implements OnResultCallback {
    public final int total;
    public final OnResultCallback delegate;

    public boolean result;
    public int remaining;

    public CountDownCallback(int total, OnResultCallback delegate) {
        this.total = total;
        this.delegate = delegate;
        remaining = total;
        result = true;
    }

    @Override
    public void onResult(Object o) {
        Boolean result = (Boolean) o;
        // A single false makes the final value false; results true, false, true give false.
        this.result &= result;
        remaining--;

        if (remaining == 0 && delegate != null) {
            delegate.onResult(this.result);
        }
    }
}
