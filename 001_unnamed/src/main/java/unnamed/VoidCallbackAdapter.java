/*
 * Turns each change of an observed LiveData, whatever its value, into a null value set on a
 * MediatorLiveData<Void>; setValue has to run on the main thread, as LiveData requires.
 */
package unnamed;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public final class VoidCallbackAdapter implements Observer<Object> {

    private final MediatorLiveData<Void> completer;

    public VoidCallbackAdapter(MediatorLiveData<Void> completer) {
        this.completer = completer;
    }

    @Override
    public void onChanged(Object value) {
        completer.setValue(null);
    }
}
