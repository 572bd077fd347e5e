/*
 * Sink for logged events, with either a Bundle or one nullable value.
 */
package unnamed;

import android.os.Bundle;

public interface EventSink2 {

    void logEvent(String category, String message, Bundle bundle);

    void logEventValue(String category, String message, Object nullableValue);
}
