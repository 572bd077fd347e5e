package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data for one-off events, such as the endpoint a connection was made to.
 */
public class EventLiveData<T> extends MutableLiveData<T> {
}
