/*
 * Immutable pairing of a string key with a Bundle of data.
 */
package unnamed;

import android.os.Bundle;

public class NamedBundle {

    public final Bundle data;

    public final String key;

    public NamedBundle(String key, Bundle data) {
        this.key = key;
        this.data = data;
    }
}
