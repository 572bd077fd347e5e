/*
 * Forwards a resume notification to the host's callback, wrapping the held activity with
 * ObjectWrapper and passing along the timestamp inherited from the stub.
 */
package unnamed;

import com.google.android.gms.dynamic.ObjectWrapper;

import android.app.Activity;
import android.os.RemoteException;

public final class ActivityResumeCallback extends CallbackHost.ResumeStub {
    public final Activity activity;
    public final CallbackHost.HostBinding parent;

    public ActivityResumeCallback(CallbackHost.HostBinding binding, Activity activity) {
        // ResumeStub is an inner class of CallbackHost, so its constructor needs the enclosing
        // host instance, taken from the binding.
        binding.outer.super(true);
        this.parent = binding;
        this.activity = activity;
    }

    @Override
    public final void onResume() throws RemoteException {
        this.parent.outer.callback.onActivityResumed(ObjectWrapper.wrap(this.activity), timestamp);
    }
}
