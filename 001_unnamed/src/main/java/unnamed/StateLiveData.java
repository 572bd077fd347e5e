package unnamed;

import android.os.SystemClock;

import androidx.lifecycle.LiveData;

/**
 * LiveData of a state that remembers when it last changed; set it on the main thread.
 */
public class StateLiveData<T> extends LiveData<T> {
    /**
     * SystemClock.elapsedRealtime() of the last set.
     */
    public long lastChangedMillis;

    public void set(T value) {
        lastChangedMillis = SystemClock.elapsedRealtime();
        setValue(value);
    }

    public T get() {
        return getValue();
    }
}
