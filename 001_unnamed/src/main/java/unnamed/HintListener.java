/*
 * Callback contract through which a Hint is handed to an interested listener.
 */
package unnamed;

import com.opera.android.hints.Hint;

public interface HintListener {
    void onHint(Hint hint);
}
