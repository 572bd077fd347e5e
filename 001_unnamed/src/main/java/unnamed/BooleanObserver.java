package unnamed;

import androidx.lifecycle.Observer;

/**
 * An observer of a LiveData value; the callers add it as a source of a MediatorLiveData or observe
 * a LiveData with it.
 */
public interface BooleanObserver<T> extends Observer<T> {
}
