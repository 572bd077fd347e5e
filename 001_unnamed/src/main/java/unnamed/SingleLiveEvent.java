package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Live data for one-off events: each emitted value reaches the observers once, and a new observer
 * does not receive an event that was already delivered.
 */
public class SingleLiveEvent<T> extends MediatorLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        super.observe(owner, value -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    public void emit(T value) {
        pending.set(true);
        setValue(value);
    }
}
