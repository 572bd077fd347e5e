/*
 * Interface that accepts work specs to dispatch and plain strings to log.
 */
package unnamed;

import androidx.work.impl.model.WorkSpec;

public interface MessageSink {
    void dispatch(WorkSpec... entryArr);

    void log(String str);
}
