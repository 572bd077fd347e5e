package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Opens the two LiveData setters to callers outside LiveData subclasses.
 */
public class ValueLiveData<T> extends LiveData<T> {
    @Override
    public void a(T value) {
        super.a(value);
    }

    @Override
    public void b(T value) {
        super.b(value);
    }
}
