/*
 * Holds speed observers, a ValueStats cache keyed by string and an enabled flag that starts false.
 */
package unnamed;

import androidx.collection.ArraySet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SpeedObservable {

    public interface Observer {

        void onSpeed(float speed);

    }

    public final Set<Observer> observers = new ArraySet<>(0);
    public final Map<String, ValueStats> cache = new HashMap<>();
    public boolean enabled = false;

}
