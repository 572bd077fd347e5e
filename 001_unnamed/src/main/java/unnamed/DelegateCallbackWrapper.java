/*
 * Wraps an AppCompatDelegateImpl as a DelegateCallbacks.Callback, storing only the delegate in a
 * final field.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class DelegateCallbackWrapper implements DelegateCallbacks.Callback {
    public final AppCompatDelegateImpl delegate;

    public DelegateCallbackWrapper(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }
}
