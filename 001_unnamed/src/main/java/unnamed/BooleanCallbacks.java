/*
 * Declares BooleanListener, a nested callback interface whose single method receives one boolean
 * result.
 */
package unnamed;

public interface BooleanCallbacks {

    public interface BooleanListener {
        void onResult(boolean result);
    }
}
